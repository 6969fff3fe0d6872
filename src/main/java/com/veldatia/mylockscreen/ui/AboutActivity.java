/*
 * Shows the about screen: its title, the app version, a button to check for updates and a feedback
 * entry point. Views and click handlers are bound by annotation injection. A long press on the
 * bottom text shows build details in a toast. A manual update check lifts the Wi-Fi-only limit,
 * which is put back only when the check reports that there is no update.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.tool.DeviceInfoUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {
	/**
	 * 标题文字
	 */
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * 标题栏背景颜色
	 */
	@ViewInject(R.id.ll_common_title_content)
	private View ll_common_title_content;
	/**
	 * 检查更新
	 */
	@ViewInject(R.id.tv_check_update)
	private TextView tv_check_update;
	/**
	 * 版本信息
	 */
	@ViewInject(R.id.tv_verson)
	private TextView tv_verson;
	/**
	 * 底部文字
	 */
	@ViewInject(R.id.tv_bottom)
	private TextView tv_bottom;

	/**
	 * Assigned in onCreate after initData; the version label and the long-press handler both read
	 * it afterwards.
	 */
	private DeviceInfoUtil deviceInfoUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Fills the @ViewInject fields and binds the @OnClick handler; it must follow
		// setContentView and come before initData, which uses tv_title.
		ViewUtils.inject(this);
		initData();
		deviceInfoUtil = DeviceInfoUtil.getInstance(this);
		tv_verson.setText("招财锁 v" + deviceInfoUtil.getVersionName());
		tv_bottom.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Builds one line with version code, version name, channel and code, for example
				// "版本号：12 版本名称：3.4 …", and shows it as a long toast.
				StringBuffer stringBuffer = new StringBuffer();
				String vCode = deviceInfoUtil.getVersionCode();
				String vName = deviceInfoUtil.getVersionName();
				String channel = deviceInfoUtil.getChannel();
				String code = deviceInfoUtil.getCode();
				stringBuffer.append("版本号：" + vCode + " 版本名称：" + vName + " 渠道号：" + channel + " CODE:" + code);
				ToastUtil.toastLong(AboutActivity.this, stringBuffer.toString());
				// Returns false, so the long click is reported as not handled.
				return false;
			}
		});
	}

	private void initData() {
		tv_title.setText("关于招财锁");
		ll_common_title_content.setBackgroundResource(android.R.color.transparent);
	}

	/**
	 * One handler serves the back icon, the update check and the feedback button, switching on the
	 * view id.
	 */
	@OnClick({R.id.iv_left_icon, R.id.tv_check_update, R.id.btn_feedback})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_left_icon:
				finish();
				break;
			case R.id.tv_check_update:
				// Checking by hand is allowed off Wi-Fi; Wi-Fi-only mode is restored only when
				// "no update" comes back.
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						// Only "no update" resets the Wi-Fi setting and clears the listener; any
						// other status leaves this listener and the non-Wi-Fi setting in place.
						if (UpdateStatus.No == updateStatus) {
							ToastUtil.toastShort(AboutActivity.this, "已经是最新版本了");
							UmengUpdateAgent.setUpdateOnlyWifi(true);
							UmengUpdateAgent.setUpdateListener(null);
						}
					}
				});
				// The listener is set before the check starts, so the result of this check reaches
				// it.
				UmengUpdateAgent.update(this);
				break;
			case R.id.btn_feedback:
				// Initialises the feedback SDK with the app key on every click, then opens its
				// page.
				FeedbackAPI.init(getApplication(), "YOUR_FEEDBACK_APP_KEY");
				FeedbackAPI.openFeedbackActivity();
				break;
		}
	}
}
