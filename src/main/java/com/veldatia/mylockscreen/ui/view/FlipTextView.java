package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.veldatia.mylockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text switcher that slides each new line in from the bottom. FlipHandler drives the flips through
 * message 11.
 */
public class FlipTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	int index = 0;// 当前要展示数据的索引
	List<String> texts = new ArrayList<String>();
	
	private View extraView;

	private FlipListener listener;

	/**
	 * 文字翻转时的监听回调
	 * 
	 */
	public interface FlipListener {

	}

	/**
	 * 翻转控制器
	 */
	Handler handler = new FlipHandler(this);

	public FlipTextView(Context context) {
		super(context);
		initView();
	}

	public FlipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setFactory(this);
		setInAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.trans_bottom_to_top_in_fast));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.trans_bottom_to_top_out_fast));
	}

	@Override
	public View makeView() {
		// 构建容器(View)
		return LayoutInflater.from(getContext()).inflate(
				R.layout.layout_flip_textview_item, null);
	}

	/**
	 * 设置数据
	 * @param texts
	 * @param flipListener
	 * @param extraView  翻转标题上方或者下方需要显示的View
	 */
	public void setData(List<String> texts, FlipListener flipListener,
			View extraView) {
		this.extraView = extraView;
		this.listener = flipListener;
		
		if(this.texts.size() > 0){
			this.texts.clear();
		}
		// The texts are copied, so later changes to the caller's list don't affect what is shown.
		// A null list throws here.
		this.texts.addAll(texts);
		
		index = 0;
		// Removing any pending message 11 before sending a new one leaves a single pending flip
		// after repeated setData calls.
		handler.removeMessages(11);
		handler.sendEmptyMessage(11);
	}
	
	
}
