package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import com.veldatia.mylockscreen.util.tool.DensityUtil;
import com.nineoldandroids.animation.ObjectAnimator;

public class AutoUpDownImageView extends ImageView {

	private ObjectAnimator upDownAnimator;
	
	private int animDuration = 3000;
	
	public AutoUpDownImageView(Context context) {
		super(context);
		
		startAnimation();
	}
	public AutoUpDownImageView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public AutoUpDownImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		startAnimation();
	}
	
	/**
	 * Bobs the view by 5 dp. CycleInterpolator(1) runs one sine cycle per 3000 ms pass: up 5 dp,
	 * back, down 5 dp, back. It starts from the constructor and runs until the view leaves its window.
	 */
	private void startAnimation() {
		upDownAnimator = ObjectAnimator.ofFloat(this, "translationY",
				0, -DensityUtil.dip2px(getContext(), 5));

		upDownAnimator.setDuration(animDuration);
		upDownAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		upDownAnimator.setInterpolator(new CycleInterpolator(1));
		upDownAnimator.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!upDownAnimator.isStarted()) {
			upDownAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		upDownAnimator.cancel();
		super.onDetachedFromWindow();
	}
}
