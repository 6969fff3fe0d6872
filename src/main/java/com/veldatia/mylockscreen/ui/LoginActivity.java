/*
 * Signs a user in with phone number and password and, on success, stores the session for later
 * screens. The login button posts both fields to the server. A reply with status 1 carries the
 * uid. The uid and the trimmed phone are saved to shared preferences and copied into the static
 * Constant fields, then the main screen opens and this one closes. Any other status shows the
 * server's message, and the register link replaces this screen with registration.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_password)
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
    }

    /**
     * These handlers are wired by ViewUtils.inject in onCreate, which runs after setContentView so
     * the views exist to bind to.
     */
    @OnClick({R.id.btn_login, R.id.tv_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
        }
    }

    private void login() {
        // Only the phone is trimmed; the password is sent exactly as typed, including any
        // surrounding spaces.
        final String phone = et_phone.getText().toString().trim();
        HttpFactory.createHttpManager().POSTHttp(new String[]{"xphone", "xpassword"},
                new String[]{phone, et_password.getText().toString()},
                "https://api.example/zcsv3.4/login.php", new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            // status is read with getInt, so a reply without a numeric status
                            // throws into the catch and nothing changes on screen.
                            if (json.getInt("status") == 1) {
                                String uid = json.getString("uid");
                                SharedPerferenceUtil.getInstance(LoginActivity.this).putString(Constant.SF_PHONE, phone);
                                SharedPerferenceUtil.getInstance(LoginActivity.this).putString(Constant.SF_UID, uid);
                                Constant.USER_UID = uid;
                                Constant.USER_PHONE = phone;
                                startActivity(new Intent(LoginActivity.this, NewMainActivity.class));
                                finish();
                            } else {
                                ToastUtil.toastShort(LoginActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
