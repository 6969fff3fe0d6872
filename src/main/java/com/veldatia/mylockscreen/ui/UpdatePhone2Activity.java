/*
 * Runs the two-step change of the account's phone number. An image captcha is fetched on a
 * background thread and shown through mhandler. After the user enters a new number and the
 * captcha, checkVerificationCode posts them to resetphone.php with verify "2"; only on success
 * does getSmscode start the countdown and ask SMSSDK for a text code. The submit button hands that
 * code to SMSSDK, whose EventHandler eh reports back, and a completed submit reaches mhandler as
 * what 3, which runs checkJump to post the same fields with verify "3" and then send the user to
 * LoginActivity. eh is registered in onCreate and unregistered in onDestroy.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.OnSendMessageHandler;
import cn.smssdk.SMSSDK;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.SimpleRequestCallback;
import com.veldatia.mylockscreen.util.tool.TimeCountUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;

import org.json.JSONObject;

/**
 * @desc 修改手机号,验证码验证
 *
 */
public class UpdatePhone2Activity extends BaseActivity {
    /**
     * 是否可以销毁定时器
     */
    private boolean isCanStopTimer;

    @ViewInject(R.id.update_phone_imgcode)
    private ImageView imgcode;
    /**
     * Written by the captcha worker thread and read by mhandler on the UI thread; the SHOWIMGCODE
     * message is sent only after the assignment.
     */
    private Bitmap imgcodeBitmap;
    /**
     * Holds the latest captcha loader; each tap on the image replaces it with a new thread without
     * waiting for the previous one to end.
     */
    private Thread thread;
    @ViewInject(R.id.update_phone_editcode)
    private EditText editcode;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.ll)
    LinearLayout ll;


    private Timer timer;
    private boolean isStopTimer = false;
    private int getVerifyCodeSecond = 60;
    private TimeCountUtil timeCountUtil;
    /**
     * Set only in the send-code branch of onClick and then reused by getSmscode and by the submit
     * button, so a submit before any code request passes whatever it last held, null at first.
     */
    private String phone;
    @ViewInject(R.id.tv_send_code)
    TextView tv_send_code;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.et_code)
    EditText et_code;
    private final int SMSERROR = 1001;
    /**
     * The what value mhandler checks to show a freshly loaded captcha bitmap, kept apart from the
     * small SMS result values also posted to mhandler.
     */
    private final int SHOWIMGCODE = 1002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephone2);

        // Injection must run after setContentView and before initData, which dereferences the
        // injected tv_title and imgcode.
        ViewUtils.inject(this);
        // Registers eh before any SMS request can be made, so every result from SMSSDK reaches
        // this activity.
        initSmsCallback();
        initData();
    }
    public void initSmsCallback(){
        SMSSDK.registerEventHandler(eh);
    }


    private void resetVerifyBtn(){
        tv_send_code.setClickable(true);
        tv_send_code.setText("点击重发");
        tv_send_code.setTextColor(R.color.green);
    }

    private void getSmscode(){
        // A new countdown is created for every request; onDestroy finishes only the one last
        // stored here.
        timeCountUtil = new TimeCountUtil(tv_send_code);
        timeCountUtil.start();
        // Requests a text code for phone with country code 86; the outcome arrives later through
        // eh.afterEvent as EVENT_GET_VERIFICATION_CODE.
        SMSSDK.getVerificationCode("86", phone, new OnSendMessageHandler() {
            @Override
            public boolean onSendMessage(String country, String phone) {
                return false;
            }
        });
    }
    private void initData() {
        tv_title.setText("修改手机号");
        // Downloads the captcha off the UI thread, where a network read is not allowed, and lets
        // mhandler apply the bitmap on the UI thread.
        thread =new Thread(new Runnable() {

            @Override
            public void run() {
                imgcodeBitmap = HttpFactory.createHttpManager().getgetImageBitmap("http://api.example/zcsv3.4/verifycode.php");
                Message msg = Message.obtain();
                msg.what = SHOWIMGCODE;
                mhandler.sendMessage(msg);
            }
        });
        thread.start();

        // Tapping the captcha image loads a fresh one the same way.
        imgcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thread =new Thread(new Runnable() {

                    @Override
                    public void run() {
                        imgcodeBitmap = HttpFactory.createHttpManager().getgetImageBitmap("http://api.example/zcsv3.4/verifycode.php");
                        Message msg = Message.obtain();
                        msg.what = SHOWIMGCODE;
                        mhandler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });
    }

    @OnClick({R.id.tv_send_code, R.id.btn_updatePhone, R.id.iv_left_icon, R.id.updatephone2_unused_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code://发送验证码
                // Both the new number and the image captcha must be filled in before the server
                // check; each missing field gets its own toast and nothing is sent.
                if (!TextUtils.isEmpty(et_phone.getText())) {
                    if (editcode != null && !TextUtils.isEmpty(editcode.getText())) {
                        phone = et_phone.getText().toString();
                        checkVerificationCode();//判断是否成功
                    } else {
                        ToastUtil.toastLong(UpdatePhone2Activity.this, "请输入图形验证码");
                    }
                } else {
                    ToastUtil.toastLong(UpdatePhone2Activity.this, "请输入新手机号");
                }


                break;

            case R.id.btn_updatePhone:
                // Only checks that a code was typed; whether it matches is decided by SMSSDK,
                // which answers through eh.
                if (!TextUtils.isEmpty(et_code.getText())) {

                    SMSSDK.submitVerificationCode("86", phone, et_code.getText().toString());
                } else {
                    ToastUtil.toastLong(UpdatePhone2Activity.this, "验证码不能为空！");

                }
                break;
            case R.id.iv_left_icon:
                this.finish();
                break;
        }


    }

    /**
     * Turns SMSSDK results into mhandler messages; of the values posted from here, mhandler acts
     * only on what 3, a completed EVENT_SUBMIT_VERIFICATION_CODE, which leads to checkJump.
     */
    private EventHandler eh = new EventHandler() {
        @Override
        public void beforeEvent(int event, Object data) {
            super.beforeEvent(event, data);
        }

        @Override
        public void onRegister() {
            super.onRegister();
        }

        @Override
        public void onUnregister() {
            super.onUnregister();
        }

        @Override
        public void afterEvent(int event, int result, Object data) {
            if (result == SMSSDK.RESULT_COMPLETE) {//成功
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = data;
                    mhandler.sendMessage(message);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = data;
                    mhandler.sendMessage(message);
                    isCanStopTimer = false;
                } else if (event == 1) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = data;
                    mhandler.sendMessage(message);
                }
            } else {
                // On failure a message with what 0 is still posted, and mhandler has no case for
                // it; the error is reported by the toast below instead.
                Message message = Message.obtain();
                mhandler.sendMessage(message);
                try {
                    // 错误信息为JSON格式
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    final String des = object.optString("detail");
                    final int status = object.optInt("status");
                    LogUtils.i(status + "描述" + des);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i("" + status);
                            ToastUtil.toastLong(LockApplication.context, des);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Created as a field, so it binds to the thread that constructs the activity, the main thread,
     * which lets handleMessage touch views.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOWIMGCODE:
                    imgcode.setImageBitmap(imgcodeBitmap);
                    break;
                case 3://短信验证码提交成功
                    checkJump();
                    break;


            }
        }
    };

    private void checkVerificationCode() {

        // Server step one posts Constant.USER_PHONE, the new number, the captcha text and verify
        // "2"; this callback overrides only onSuccess, so nothing here reacts to a failed check.
        HttpFactory.createHttpManager().POSTHttp(new String[]{"xphone","xnewphone","xrandnum","verify"}
                , new String[]{Constant.USER_PHONE,et_phone.getText().toString().trim(),editcode.getText().toString().trim(),"2"}
                , "http://api.example/zcsv3.4/resetphone.php", new SimpleRequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        Log.i("", msg + "------checkVerificationCode--onSuccess-------");
                        ToastUtil.toastLong(UpdatePhone2Activity.this, msg);
                        UpdatePhone2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Making both fields non-focusable keeps the number and captcha
                                // that passed this check unchanged for checkJump, which reads them
                                // again.
                                editcode.setFocusable(false);
                                et_phone.setFocusable(false);

                                getSmscode();
                            }
                        });
                    }
                });
    }


    private void checkJump() {

        // Server step two, reached only after SMSSDK accepted the text code, sends the same fields
        // with verify "3"; on success the user must log in again, so LoginActivity is started and
        // this screen finished.
        HttpFactory.createHttpManager().POSTHttp(new String[]{"xphone","xnewphone","xrandnum","verify"}
                , new String[]{Constant.USER_PHONE,et_phone.getText().toString().trim(),editcode.getText().toString().trim(),"3"}
                , "http://api.example/zcsv3.4/resetphone.php", new SimpleRequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        LogUtils.i(msg);
                        ToastUtil.toastLong(LockApplication.context,"修改手机号成功,请重新登录");
                        startActivity(new Intent(UpdatePhone2Activity.this,LoginActivity.class));
                        finish();

                    }
                });

    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops eh from posting results for this activity after it is gone.
        SMSSDK.unregisterEventHandler(eh);

        if (timeCountUtil != null) {
            timeCountUtil.finish();
        }
    }

}
