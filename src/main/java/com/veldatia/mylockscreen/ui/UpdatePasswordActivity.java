/*
 * Lets a logged-in user change the password. The OK button validates the old, new and confirmation
 * fields and, if all of them pass, posts them to the server; the back icon just closes the screen.
 * A reply with status "1" opens LoginActivity and closes this screen, and the server's message is
 * toasted whatever the status.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.CheckInputUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity {
    @ViewInject(R.id.et_password_old)
    private EditText et_password_old;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_password_confim)
    private EditText et_password_confim;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepassword);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        tv_title.setText("修改密码");
    }

    @OnClick({R.id.btn_ok, R.id.iv_left_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Checks run in screen order and stop at the first failure, which toasts a message
                // and focuses that field. The equality test comes last, so a mismatch is only
                // reported once all three fields pass the format check.
                if (!CheckInputUtil.checkPassword(et_password_old.getText().toString())) {
                    ToastUtil.toastShort(UpdatePasswordActivity.this, "原密码格式不正确！");
                    et_password_old.requestFocus();
                } else if (!CheckInputUtil.checkPassword(et_password.getText().toString())) {
                    ToastUtil.toastShort(UpdatePasswordActivity.this, "新密码格式不正确！");
                    et_password.requestFocus();
                } else if (!CheckInputUtil.checkPassword(et_password_confim.getText().toString())) {
                    ToastUtil.toastShort(UpdatePasswordActivity.this, "确认密码格式不正确！");
                    et_password_confim.requestFocus();
                } else if (!et_password.getText().toString().equals(et_password_confim.getText().toString())) {
                    ToastUtil.toastShort(UpdatePasswordActivity.this, "两次密码不一致！");
                    et_password_confim.requestFocus();
                } else {
                    updatePassword();
                }
                break;
            case R.id.iv_left_icon:
                finish();
                break;
        }
    }

    private void updatePassword() {
        // Keys and values are parallel arrays: the value at each index is sent under the key at
        // the same index, so both lists must change together.
        HttpFactory.createHttpManager().POSTHttp(
                new String[]{"xpassword", "xnewpassword", "xnewpassword2"},
                new String[]{et_password_old.getText().toString(), et_password.getText().toString(), et_password_confim.getText().toString()},
                "https://lockscreen.example/zcsv3.4/updatepw.php", new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            // The reply is expected to be JSON with string fields status and
                            // message; malformed text or a missing field lands in the catch, and
                            // nothing is shown to the user.
                            JSONObject json = new JSONObject(obj.toString());
                            // Only status "1" counts as success; in that case the login screen is
                            // opened and this one is finished.
                            if ("1".equals(json.getString("status"))) {
                                startActivity(new Intent(UpdatePasswordActivity.this, LoginActivity.class));
                                finish();
                            }
                            // This runs after the branch, so the server's message appears both on
                            // success and on a refusal.
                            ToastUtil.toastShort(UpdatePasswordActivity.this, json.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
