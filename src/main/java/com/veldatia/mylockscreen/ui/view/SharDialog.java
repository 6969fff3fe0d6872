/*
 * Shows a full-width, content-height popup of share targets inflated from a caller-supplied
 * layout, and reports the chosen target to an onClickback as an integer code. The constructor
 * configures the window and wires the listeners. setListener maps each of seven view ids to a
 * fixed code from 1 to 7, calls the callback and then dismisses. A touch released above the
 * pop_layout view also dismisses, without calling the callback.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.veldatia.mylockscreen.R;

public class SharDialog extends PopupWindow {
	private View mMenuView;
	private onClickback callback;
	
	public SharDialog(Context context,int resource,onClickback callback) {
		super();
		this.callback = callback;
		// The resource layout must contain pop_layout and all seven share ids. If one is missing,
		// findViewById returns null and setListener or the touch handler throws.
		mMenuView = View.inflate(context, resource, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.dialogWindowAnim);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		setListener();

		// Dismiss when the touch is released above the popup content
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured from pop_layout's parent, while the event y is in mMenuView
				// coordinates. The comparison therefore lines up when pop_layout sits directly
				// inside the inflated root.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	private void setListener(){
		mMenuView.findViewById(R.id.dialog_share_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Codes follow declaration order: friend 1, wechat 2, qq 3, qzone 4, lianjie 5,
				// erweima 6, msg 7. The callback runs before dismiss, and a null callback throws
				// here at click time rather than at construction.
				callback.onShare(1);
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.dialog_share_wechat).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(2);
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.dialog_share_qq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(3);
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.dialog_share_qzone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(4);
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.dialog_share_lianjie).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(5);
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.dialog_share_erweima).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(6);
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.dialog_share_msg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onShare(7);
				dismiss();
			}
		});
	}
	
	public interface onClickback{
		void onShare(int type);
	}
	
}
