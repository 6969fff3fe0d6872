package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldatia.mylockscreen.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollImageView extends RelativeLayout {
	private Drawable drawable;
	private int scrollDuration;
	
	ImageView imageView1;
	ImageView imageView2;
	
	private ObjectAnimator scrollAnimator;
	private List<ObjectAnimator> scrollAnimators = new ArrayList<ObjectAnimator>();
	public AutoScrollImageView(Context context) {
		super(context);
		
		initView();
	}
	
	public AutoScrollImageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public AutoScrollImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// The attributes are the drawable and the scroll duration in ms, which defaults to 1000.
		// The one-argument constructor leaves the drawable null and the duration 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollImageView, defStyleAttr, 0);
		drawable = typedArray.getDrawable(R.styleable.AutoScrollImageView_scrollSrc);
		scrollDuration = typedArray.getInteger(R.styleable.AutoScrollImageView_scrollDuration, 1000);
		
		typedArray.recycle();
		
		initView();
	}
	
	private void initView() {
		View.inflate(getContext(), R.layout.layout_auto_scroll_image, this);
		
		imageView1 = (ImageView) findViewById(R.id.image1);
		imageView2 = (ImageView) findViewById(R.id.image2);
		
		imageView1.setImageDrawable(drawable);
		imageView2.setImageDrawable(drawable);
		
		
		//等待View的Size初始化完毕,
		new Handler().postDelayed(new ScrollStarter(this), 500);
	}

	/**
	 * 开始平滑滚动图片
	 */
	final void startScroll(View target, float fromX, float toX) {

		System.out.println("fromX:"+fromX+"     toX:"+toX);
		
		scrollAnimator = ObjectAnimator.ofFloat(target, "translationX",
				fromX, toX);

		scrollAnimator.setDuration(scrollDuration);
		// Repeats forever at constant speed, restarting from fromX on every pass.
		scrollAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		scrollAnimator.setInterpolator(new LinearInterpolator());
		scrollAnimator.start();
		scrollAnimators.add(scrollAnimator);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (ObjectAnimator animator : scrollAnimators) {
			if (!animator.isStarted()) {
				animator.start();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		for (ObjectAnimator animator : scrollAnimators) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

}
