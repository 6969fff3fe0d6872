/*
 * Collects an Alipay account and name, asks the user to confirm them in a dialog, and then posts
 * them to the server. The confirm button on the main screen copies the typed values into the
 * dialog and shows it. The dialog's Sure button sends the request and closes the dialog. If the
 * server answers with status "1", the activity shows the server message, opens WebActivity with
 * the URL passed in as "cashurl", and finishes.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定支付宝帐号
 */
public class BindAliPayAccountActivity extends BaseActivity {

	private ImageView mImgLeftIconFastWithdraw;
	private RelativeLayout mRlTitleContentFastWithdraw;
	private EditText mEdtAlipayAccountFastWithdraw;
	private EditText mEdtAlipayNameFastWithdraw;
	private Button mBtAlipayFastWithdraw;
	private Dialog mDialog;
	private TextView mTvAlipayAccount;
	private TextView mTvAlipayName;
	private Button mBtSure;
	private Button mBtQuit;
	/**
	 * Read from the launching intent's "cashurl" extra and passed on unchanged as "URL" once
	 * binding succeeds.
	 */
	private String mCashUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_ali_pay_account);
		initViews();
		initTitle();
		initDatas();
		// initDatas runs before initDialog, but its listener reads the dialog views only when
		// clicked, which happens after onCreate has finished.
		initDialog();
	}
	/**
	 * 初始化确认绑定的对话框
	 */
	private void initDialog() {
		// The launching intent must carry extras; getExtras() returns null when there are none.
		mCashUrl = getIntent().getExtras().getString("cashurl");
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_bind_ali_dialog,null);
		mDialog = new Dialog(this);
		mTvAlipayAccount = (TextView) dialogView.findViewById(R.id.tv_alipay_account);
		mTvAlipayName = (TextView) dialogView.findViewById(R.id.tv_alipay_name);
		mBtSure = (Button) dialogView.findViewById(R.id.bt_sure);
		mBtQuit = (Button) dialogView.findViewById(R.id.bt_quit);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Dialog默认的标题栏
		mDialog.setContentView(dialogView);
		mDialog.setCanceledOnTouchOutside(true);//点击dialog外部消失
		Window window = mDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);//设置背景透明
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.CENTER;//居中位置
		// The dialog is 330 dp by 260 dp, converted to pixels for this screen.
		wlp.width = DensityUtil.dip2px(this, 330);
		wlp.height = DensityUtil.dip2px(this, 260);
		window.setAttributes(wlp);
		mBtSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bindAliPay();
				mDialog.dismiss();//取消dialog
			}
		});
		mBtQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();//取消dialog
			}
		});
	}
	/**
	 *绑定支付宝 帐号网络请求
	 */
	private void bindAliPay() {
		// Keys and values are paired by index, so both arrays must stay the same length and order.
		String[] key = { "xalipay", "xalipay_name" };
		// Appending "" turns each Editable into a String; an empty field is sent as "".
		String[] value = { mEdtAlipayAccountFastWithdraw.getText()+"",
				mEdtAlipayNameFastWithdraw.getText()+"" };
		HttpFactory.createHttpManager().POSTHttp(key, value, "https://lockscreen.example/zcsv3.4/novicetask/bindalipay.php", new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject dataObj = new JSONObject(result.toString());
					// Only status "1" counts as success; any other status, or a JSON parse error,
					// leaves the screen as it is and shows nothing.
					if ("1".equals(dataObj.getString("status"))) {
						Toast.makeText(BindAliPayAccountActivity.this, dataObj.getString("message"), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(BindAliPayAccountActivity.this,WebActivity.class);
						intent.putExtra("URL", mCashUrl);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Object result) {
				// Failures go only to the default RequestCallback handling.
				super.onFail(result);
			}
		});
	}
	private void initViews() {
		mImgLeftIconFastWithdraw = (ImageView) findViewById(R.id.img_left_icon_fast_withdraw);
		mRlTitleContentFastWithdraw = (RelativeLayout) findViewById(R.id.rl_title_content_fast_withdraw);
		mEdtAlipayAccountFastWithdraw = (EditText) findViewById(R.id.edt_alipay_account_fast_withdraw);
		mEdtAlipayNameFastWithdraw = (EditText) findViewById(R.id.edt_alipay_name_fast_withdraw);
		mBtAlipayFastWithdraw = (Button) findViewById(R.id.bt_alipay_fast_withdraw);
	}

	private void initTitle() {
		mImgLeftIconFastWithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initDatas() {
		mBtAlipayFastWithdraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog shows exactly what was typed so the user can check it before anything
				// is sent.
				mTvAlipayAccount.setText(mEdtAlipayAccountFastWithdraw.getText());
				mTvAlipayName.setText(mEdtAlipayNameFastWithdraw.getText());
				mDialog.show();
			}
		});
	}
}
