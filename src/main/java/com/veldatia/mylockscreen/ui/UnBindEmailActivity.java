/*
 * Shows the email in Constant.USER_EMAIL and, when the unbind button is tapped, posts it to the
 * remove-email endpoint. xUtils ViewUtils.inject fills the annotated views and wires onClick, so
 * it must follow setContentView and precede initData. A reply whose status is 1 closes the screen,
 * and any parseable reply shows its message field as a toast.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindEmailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_email)
    private TextView et_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbindemail);
        // Without this injection, tv_title and et_email stay null and initData would throw.
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        et_email.setText("当前绑定邮箱：" + Constant.USER_EMAIL);
        tv_title.setText("解除绑定");

    }

    @OnClick({R.id.btn_unbind, R.id.iv_left_icon})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_icon:
                finish();
                break;
            case R.id.btn_unbind:
                // Parameter names and values are parallel arrays, so xremoveemail carries the
                // email currently bound.
                HttpFactory.createHttpManager().POSTHttp(new String[]{"xremoveemail"},
                        new String[]{Constant.USER_EMAIL},
                        "https://api.example/zcsv3.4/removeemail.php", new RequestCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                try {
                                    LogUtils.i("服务器返回数据:" + obj);
                                    JSONObject jsonObject = new JSONObject(obj.toString());
                                    // The status is compared as text; JSONObject.getString also
                                    // turns a numeric 1 into "1", so both reply forms pass. The
                                    // toast is still shown after finish is called.
                                    if ("1".equals(jsonObject.getString("status"))) {
                                        finish();
                                    }
                                    ToastUtil.toastShort(UnBindEmailActivity.this, jsonObject.getString("message"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
        }
    }
}
