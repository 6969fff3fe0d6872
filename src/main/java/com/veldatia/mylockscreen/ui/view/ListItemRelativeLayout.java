package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;

/**
 * 用户系列界面带左右TextView,且左侧带图标的列表项
 * 
 * 或者 用户系列界面带左右TextView且两侧都带有图标的列表项
 * 
 * 
 */
public class ListItemRelativeLayout extends RelativeLayout {
	private String leftText;
	private Drawable leftIcon;

	private String rightText;
	private Drawable rightIcon;

	private TextView leftTextView;
	private TextView rightTextView;

	private ImageView rightImageView;

	public ListItemRelativeLayout(Context context) {
		super(context);

		initView();
	}

	public ListItemRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListItemRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// The attributes are the left icon and text and the right text and icon. The
		// one-argument constructor leaves all four null, so both texts show empty.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ListItemRelativeLayout, defStyleAttr, 0);
		leftText = typedArray.getString(R.styleable.ListItemRelativeLayout_leftText);
		leftIcon = typedArray.getDrawable(R.styleable.ListItemRelativeLayout_leftIcon);

		rightText = typedArray.getString(R.styleable.ListItemRelativeLayout_rightText);
		rightIcon = typedArray.getDrawable(R.styleable.ListItemRelativeLayout_rightIcon);

		typedArray.recycle();

		initView();
	}

	private void initView() {
		View.inflate(getContext(),
				R.layout.layout_usercenter_listview_itme, this);

		ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
		leftTextView = (TextView) findViewById(R.id.tv_left);
		rightTextView = (TextView) findViewById(R.id.tv_right);

		leftTextView.setText(leftText);
		iv_left.setImageDrawable(leftIcon);

		rightTextView.setText(rightText);

		// The right image view is looked up only when a right icon is given, so getRightImageView
		// returns null otherwise.
		if (rightIcon != null) {
			rightImageView = (ImageView) findViewById(R.id.iv_right);
			rightImageView.setImageDrawable(rightIcon);
		}
	}

	public String getLeftText() {
		// Returns what is displayed, which reflects setLeftText rather than the original
		// attribute.
		return leftTextView.getText().toString();
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public String getRightText() {
		return rightTextView.getText().toString();
	}

	public void setLeftText(String text) {
		leftTextView.setText(text);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}
}
