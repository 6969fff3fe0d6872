/*
 * Builds full-screen dialogs from one shared layout that has top, centre and bottom slots, putting
 * the caller's view in the slot chosen by defType: 1 selects top, 2 selects centre, and any other
 * value selects bottom, each with its own style.
 */
package com.veldatia.mylockscreen.util.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldatia.mylockscreen.R;

public class MyDialogFactory {
    private static int stateHeight = 0;

    /**
     * Tapping anywhere on the layout outside the content view dismisses the dialog, and touches
     * outside the window cancel it too.
     */
    public static Dialog createMyAlertDialog(Context context, final int defType,
                                             View contentView) {
        int styleResId = R.style.dialogstyle;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's own root parameters are ignored and the
        // full-screen parameters passed to setContentView apply instead.
        View layout = inflater.inflate(R.layout.dialog_layout, null);
        layout.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout fl_top = (FrameLayout) layout.findViewById(R.id.top);
        FrameLayout fl_bottom = (FrameLayout) layout.findViewById(R.id.bottom);
        FrameLayout fl_centre = (FrameLayout) layout.findViewById(R.id.centre);
        if (defType == 1) {
            styleResId = R.style.dialogstyle_top;
            // The content view must not already have a parent, or addView throws.
            fl_top.addView(contentView);
        } else if (defType == 2) {
            styleResId = R.style.dialogstyle_centre;
            fl_centre.addView(contentView);
        } else {
            fl_bottom.addView(contentView);
        }
        final Dialog dialog = new Dialog(context, styleResId);
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialog.setContentView(layout, params);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Same layout and placement as the three-argument version but without click-to-dismiss on the
     * layout; outSide alone decides whether touches outside cancel it.
     */
    public static Dialog createMyAlertDialog(Context context, final int defType,
                                             View contentView, boolean outSide) {
        int styleResId = R.style.dialogstyle;
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_layout, null);
        layout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout fl_top = (FrameLayout) layout.findViewById(R.id.top);
        FrameLayout fl_bottom = (FrameLayout) layout.findViewById(R.id.bottom);
        FrameLayout fl_centre = (FrameLayout) layout.findViewById(R.id.centre);
        if (defType == 1) {
            styleResId = R.style.dialogstyle_top;
            fl_top.addView(contentView);
        } else if (defType == 2) {
            styleResId = R.style.dialogstyle_centre;
            fl_centre.addView(contentView);
        } else {
            fl_bottom.addView(contentView);
        }
        final Dialog dialog = new Dialog(context, styleResId);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        dialog.setContentView(layout, params);
        dialog.setCanceledOnTouchOutside(outSide);
        return dialog;
    }


    public static Dialog createMyAlertDialog(Context context,
                                             View contentView) {
        // Defaults to the centre slot and style.
        return createMyAlertDialog(context, 2, contentView);
    }

}
