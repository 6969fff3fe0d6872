/*
 * Compound view that inflates layout_lockview into itself and shows an icon and a text from that
 * layout. The lockText and lockIcon attributes are read only by the attribute constructors and are
 * applied once, during inflation. setIcon and setText change the child views later.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;

public class LockView extends LinearLayout {

    private ImageView iconView;
    private TextView  moneyView;
    private String    text;
    private Drawable  icon;

    public LockView(Context context) {
        super(context);
        initViews();
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LockView, defStyle, 0);

        // The text and the icon are read from the LockView styleable.
        // Both must be read before recycle().
        text = typedArray.getString(R.styleable.LockView_lockText);
        icon = typedArray.getDrawable(R.styleable.LockView_lockIcon);
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        // Inflating with this as parent adds the layout's views as children, so the findViewById
        // lookups must come after it.
        View.inflate(getContext(), R.layout.layout_lockview, this);
        iconView = (ImageView) this.findViewById(R.id.iv_icon);
        moneyView = (TextView) this.findViewById(R.id.tv_money);
        // A missing attribute, or the one-argument constructor, leaves the field null, so the
        // layout's own image and text stay.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        if (text != null) {
            moneyView.setText(text);
        }
    }

    public void setIcon(int idRes) {
        iconView.setImageResource(idRes);
    }

    public void setText(String text) {
        moneyView.setText(text);
    }
}
