/*
 * Shows a dialog-styled screen for entering an email address and submits it to the server. OK
 * validates the format first. It then posts the user id and the trimmed email. On status "1" it
 * marks the email as pending verification and closes. The server message is shown as a toast for
 * any parsed reply.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpApiDaoFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.CheckInputUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱的对话框
 */
public class BindEmailActivity extends BaseActivity {
	@ViewInject(R.id.et_email)
	private EditText et_email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_bind_email);
		ViewUtils.inject(this);
	}

	@OnClick({R.id.tv_cancel, R.id.tv_ok})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.tv_ok:
				// The format check runs on the untrimmed text, while sendEmail sends the trimmed
				// value.
				if (CheckInputUtil.checkEmail(et_email.getText().toString())) {
					sendEmail();// 提交邮箱到服务器
				} else {
					ToastUtil.toastShort(this, "邮箱格式不正确！");
				}
				break;
		}
	}
	

	/**
	 * Returns false, so the activity reports touch events as not handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 不处理触摸事件
		return false;
	}
	/**
	 * 邮箱提交服务器
	 */
	private void sendEmail() {
		// Sends the user id from Constant.USER_UID together with the trimmed address.
		HttpApiDaoFactory.createBaseHttpApi().POSTHttp(new String[]{"uid", "xnewemail"},
				new String[]{Constant.USER_UID, et_email.getText().toString().trim()},
				"https://lockscreen.example/zcsv3.4/updateemail.php", new RequestCallback() {

					@Override
					public void onSuccess(Object result) {
						LogUtils.i("服务器返回："+result);
						JSONObject obj;
						try {
							obj = new JSONObject(result.toString());
							// Status "1" stores the pending label in Constant.USER_EMAIL and
							// closes the screen; the message toast is shown whether or not the
							// status was "1".
							if("1".equals(obj.getString("status"))){
								Constant.USER_EMAIL = "验证中";
								BindEmailActivity.this.finish();
							}
							ToastUtil.toastShort(BindEmailActivity.this,obj.getString("message"));//返回给用户邮箱提交状态
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON, or that lacks "status" or "message",
							// leads to the retry toast.
							ToastUtil.toastShort(BindEmailActivity.this, "邮箱提交失败，请重试");
						}
					}
				});
	}
}
