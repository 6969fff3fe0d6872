/*
 * A compound row that inflates layout_main_shareview into itself and shows a share target's icon,
 * its name and a reward label on a button. setShareView fills the visible parts and records the
 * icon URL. The appid, share text, detail URL and title are plain holders that callers set and
 * read.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.tool.XUtilInstance;

public class ShareView extends LinearLayout {

	private ImageView mImagView;
	private TextView mTextView;
	private Button mButton;
	private String bt_string;
	private String icon_url;
	private String app_name;
	private String appid;
	
	private String imgUrl;
	private String shareString;
	private String detailUrl;
	private String shareTitle;

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}

	public ShareView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.layout_main_shareview, this);
		mImagView = (ImageView) findViewById(R.id.share_img);
		mTextView = (TextView) findViewById(R.id.share_name);
		mButton = (Button) findViewById(R.id.share_button);
		// The button only displays the amount; with clickable turned off it does not consume taps
		// itself.
		mButton.setClickable(false);
	}

	public void setShareView(String icon_url, String app_name, String bt_string,int bontype) {
		XUtilInstance.getBitmapUtils(getContext()).display(mImagView, icon_url);
		mTextView.setText(app_name);
		// A bontype of 1 appends a per-person unit, and any other value uses the plain unit. With
		// bt_string "5", bontype 1 gives "+5元/人" and 2 gives "+5元".
		if (bontype==1) {
			mButton.setText("+"+bt_string+"元/人");
		}else {
			mButton.setText("+"+bt_string+"元");
		}
		// This overwrites any imgUrl set earlier, so getImgUrl returns the URL of the last icon
		// shown.
		setImgUrl(icon_url);

	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getShareString() {
		return shareString;
	}

	public void setShareString(String shareString) {
		this.shareString = shareString;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	

}
