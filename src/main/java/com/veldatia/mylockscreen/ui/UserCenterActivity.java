/*
 * The account screen shows phone, email, version and avatar from AppConfig static fields, then
 * asks the server for fresh user data keyed by uid. Clicks open related screens, log out, or add a
 * settings fragment centred on the settings label. Tapping the avatar opens a gallery picker with
 * request code 0. onActivityResult turns the returned content URI into a file path through the
 * MediaStore DATA column and uploads it. serviceIntent is set in initViews, so stopLockService and
 * startLockService work only after onCreate.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.net.http.AdRemoteClient;
import com.veldatia.mylockscreen.ui.base.BaseFragmentActivity;
import com.veldatia.mylockscreen.ui.fragment.SettingFragment;
import com.veldatia.mylockscreen.ui.service.LockService;
import com.veldatia.mylockscreen.ui.view.CircleImageView;
import com.veldatia.mylockscreen.ui.view.ListItemRelativeLayout;
import com.veldatia.mylockscreen.util.AppConfig;
import com.veldatia.mylockscreen.util.AppUtil;
import com.veldatia.mylockscreen.util.BitmapHelper;
import com.veldatia.mylockscreen.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserCenterActivity extends BaseFragmentActivity {
	@ViewInject(R.id.tv_title)
	private TextView titleText;
	@ViewInject(R.id.ll_common_title_content)
	private View titleBar;
	@ViewInject(R.id.iv_user_icon)
	CircleImageView userIcon;
	@ViewInject(R.id.lirl_phone)
	ListItemRelativeLayout phoneItem;
	@ViewInject(R.id.lirl_email)
	ListItemRelativeLayout emailItem;
	@ViewInject(R.id.lirl_about)
	private ListItemRelativeLayout aboutItem;
	@ViewInject(R.id.tv_set)
	private TextView settingText;

	private Intent serviceIntent;

	/**
	 * The toast shows before the request is sent; AvatarUploadCallback handles the result with
	 * this activity.
	 */
	private void uploadAvatar(String filePath) {
		ToastUtil.show(this, "正在上传...");
		AdRemoteClient.getInstance().upload("http://api.example/public/avatar.php", filePath,
				new AvatarUploadCallback(this));
	}

	private void initViews() {
		serviceIntent = new Intent(this, LockService.class);
		titleText.setText("个人中心");
		titleBar.setBackgroundResource(android.R.color.transparent);

		phoneItem.setRightText(AppConfig.phone);
		// The email text is set only when it is non-empty; otherwise the layout's default text
		// stays, and the email click handling compares against it.
		if (AppConfig.email != null && !"".equals(AppConfig.email)) {
			emailItem.setRightText(AppConfig.email);
		}

		aboutItem.setRightText("v"
				+ AppUtil.getVersionName(this));

		if (!TextUtils.isEmpty(AppConfig.avatarUrl)) {
			BitmapHelper.getBitmapUtils(this).display(userIcon,
					AppConfig.avatarUrl,
					BitmapHelper.getDisplayConfig(this));
		}

		// Keys and values are parallel arrays, so the post carries a single "uid" parameter.
		AdRemoteClient.getInstance().post(new String[] { "uid" },
				new String[] { AppConfig.uid },
				"http://api.example/public/ucenter.php", new UserCenterInfoCallback(this));
	}

	/**
	 * 注销账号
	 */
	private void logout() {
		// The account phone is sent under the key "xphone", and LogoutCallback handles the reply.
		AdRemoteClient.getInstance().post(new String[] { "xphone" }, new String[] { AppConfig.phone },
				"http://api.example/public/xlogout.php", new LogoutCallback(this));
	}

	public void stopLockService() {
		stopService(serviceIntent);
	}

	public void startLockService() {
		startService(serviceIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 matches the startActivityForResult call in the avatar click case.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// The projection holds only the DATA column, and the path is read from the first
				// row.
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				LogUtils.i("filePath:" + filePath);
				uploadAvatar(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击事件
	 * @param view
	 */
	@OnClick({ R.id.btn_loginout, R.id.iv_left_icon, R.id.lirl_about,
			R.id.lirl_email, R.id.lirl_password, R.id.tv_set, R.id.lirl_phone,
			R.id.iv_user_icon, R.id.tv_user_icon_title })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left_icon:
			finish();
			break;
		case R.id.btn_loginout:
			logout();
			break;
		case R.id.lirl_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.lirl_phone:
			startActivity(new Intent(this, UpdatePhone1Activity.class));
			break;
		case R.id.lirl_email:
			// The email screen is chosen by matching the shown text against the two status labels;
			// any other text, such as a bound address, opens the unbind screen.
			if ("未绑定".equals(emailItem.getRightText())
					|| "验证中".equals(emailItem.getRightText())) {
				startActivity(new Intent(this, BindEmailActivity.class));
			} else {
				startActivity(new Intent(this, UnBindEmailActivity.class));
			}
			break;
		case R.id.lirl_password:
			startActivity(new Intent(this, UpdatePasswordActivity.class));
			break;
		case R.id.tv_set:
			SettingFragment settingFragment = new SettingFragment();
			Bundle bundle = new Bundle();
			// This is the label's centre in its parent's coordinates; for example, left 100 and
			// width 40 give x 120. The fragment is added on the back stack, so back removes it.
			bundle.putInt("x",
					settingText.getLeft() + (settingText.getWidth() / 2));
			bundle.putInt("y",
					settingText.getTop() + (settingText.getHeight() / 2));
			settingFragment.setArguments(bundle);

			getSupportFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.add(R.id.ll_main_content,
							settingFragment).commit();
			break;
		case R.id.iv_user_icon:
		case R.id.tv_user_icon_title:
			try {
				// If no app can handle the pick intent, the exception is caught and a long toast
				// is shown instead.
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				Toast.makeText(UserCenterActivity.this,
						"找不到能够打开[图像]的系统程序", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		// inject(this) resolves views from the content view, so it must follow setContentView.
		ViewUtils.inject(this);

		initViews();
	}
}
