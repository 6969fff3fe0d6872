/*
 * Verifies the current user's phone in two steps, an image captcha and then an SMS code, before
 * the number can be changed. A worker thread downloads the captcha image and posts it to mhandler,
 * which draws it on the main thread; tapping the image fetches a new one. "Send code" posts the
 * typed captcha and the phone to the server and, once that request succeeds, starts a countdown
 * and asks SMSSDK to text a code. OK submits the code to SMSSDK, whose result comes back through
 * the EventHandler eh; on success mhandler opens UpdatePhone2Activity. eh is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONObject;

/**
 * 验证手机号
 */
public class UpdatePhone1Activity extends BaseActivity {
    @ViewInject(R.id.update_phone_editcode)
    private EditText editcode;
    @ViewInject(R.id.update_phone_imgcode)
    private ImageView imgcode;
    @ViewInject(R.id.tv_send_code)
    private TextView tv_send_code;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Copied from Constant.USER_PHONE at creation. The SMS calls use this copy, while the captcha
     * check reads the constant directly.
     */
    private String phone;
    /**
     * Message code meaning the captcha bitmap is ready; the SMS results use the literal codes 3, 2
     * and 1 instead.
     */
    private final int SHOWIMGCODE = 1002;
    /**
     * Written by a loader thread before it sends SHOWIMGCODE and read by mhandler when that
     * message arrives, so the image view is only updated after a load finishes.
     */
    private Bitmap imgcodeBitmap;
    /**
     * Holds only the most recently started loader; earlier loaders keep running, and each one
     * posts its own SHOWIMGCODE.
     */
    private Thread thread;
    private final int SENDSMS = 1010;

    /**
     * Created anew on each successful captcha check and null until the first one, which is why
     * onDestroy tests it.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatephone1);
        ViewUtils.inject(this);
        phone =  Constant.USER_PHONE;
        // Registers eh before any SMS request can be made from this screen, so results from
        // getSmscode and from the OK button are delivered to it.
        initSmsCallback();
        initData();
    }

    private void initData() {
        // Fetches the captcha off the main thread because it is a network request, then hands the
        // result to mhandler instead of touching the ImageView from the worker.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                imgcodeBitmap = HttpFactory.createHttpManager()
                        .getgetImageBitmap("http://lockscreen.example/zcsv3.4/verifycode.php");
                Message msg = Message.obtain();
                msg.what = SHOWIMGCODE;
                mhandler.sendMessage(msg);
            }
        });
        thread.start();
        // Tapping the image repeats the same fetch, which produces a fresh captcha.
        imgcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imgcodeBitmap = HttpFactory.createHttpManager()
                                .getgetImageBitmap("http://lockscreen.example/zcsv3.4/verifycode.php");
                        Message msg = Message.obtain();
                        msg.what = SHOWIMGCODE;
                        mhandler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });
        tv_title.setText("修改手机号");
        tv_phone.setText("验证手机号："+Constant.USER_PHONE);
    }

    @OnClick({R.id.btn_ok, R.id.iv_left_icon, R.id.tv_send_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_code:
               //发送验证码
                if (!"".equals(editcode.getText().toString())) {
                    System.out.println("UpdatePhone1Activity.onClick===+tv_send_code:" + editcode.getText().toString());
                       checkVerificationCode();
                } else {
                    ToastUtil.toastLong(this, "图形验证码不能为空！");
                    editcode.setFocusable(true);
                    editcode.requestFocus();
                }
                break;
            case R.id.btn_ok:
                // Both codes must be non-empty, and the captcha field is required again even
                // though only the SMS code is submitted. The code is sent to SMSSDK with country
                // code "86" and the stored phone, and the answer arrives in eh.afterEvent.
                if (!"".equals(editcode.getText().toString())) {
                    if (!"".equals(et_code.getText().toString())) {
                        // 开始验证短信验证码
                            SMSSDK.submitVerificationCode("86", phone,  et_code.getText().toString());
                    } else {
                        ToastUtil.toastLong(this, "验证码不能为空！");
                        et_code.setFocusable(true);
                        et_code.requestFocus();
                    }
                } else {
                    ToastUtil.toastLong(this, "图形验证码不能为空！");
                    editcode.setFocusable(true);
                    editcode.requestFocus();
                }
                break;
            case R.id.iv_left_icon:
                finish();
                break;
        }
    }


    /**
     * Created on the main thread while the activity is constructed, so the no-argument constructor
     * binds it to the main looper and handleMessage can touch views. Only SHOWIMGCODE and 3 are
     * handled; messages with what 2, 1 or 0 arrive but change nothing.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOWIMGCODE:
                    imgcode.setImageBitmap(imgcodeBitmap);
                    break;
                case 3://验证短信
                    ToastUtil.toastLong(LockApplication.context, "验证成功去更换新的手机号吧~");
                    // A verified code moves on to the second step and finishes this screen, so
                    // pressing back does not return to the verification form.
                    startActivity(new Intent(UpdatePhone1Activity.this,UpdatePhone2Activity.class));
                    finish();
                    break;
            }
        }
    };

    /** 短信回调事件处理 */
    private EventHandler eh = new EventHandler() {// 执行回调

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

            // SMSSDK calls this after each request. On RESULT_COMPLETE the event type picks the
            // message code (submit code gives 3, get code gives 2, event 1 gives 1), and the SDK's
            // data is carried in obj.
            public void afterEvent(int event, int result, Object data) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                            // 请求验证验证码返回值
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = data;
                            mhandler.sendMessage(message);
                       } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            Message message = Message.obtain();
                            message.what = 2;
                            message.obj = data;
                            mhandler.sendMessage(message);
                      } else if (event == 1) {
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = data;
                            mhandler.sendMessage(message);
                        }
                    } else {

                        // An empty message (what 0) is sent first; mhandler has no case for it.
                        Message message = Message.obtain();
                        mhandler.sendMessage(message);
                        try {
                            // On failure, data is treated as a Throwable whose message is JSON
                            // with status and detail, and the detail text is toasted on the main
                            // thread. A different type or a non-JSON message throws, is caught
                            // here and is only printed.
                            final Throwable throwable = (Throwable) data;
                            throwable.printStackTrace();
                            JSONObject object = new JSONObject(throwable
                                    .getMessage());
                            final String des = object.optString("detail");
                            final int status = object.optInt("status");
                            LogUtils.i(status + "描述" + des);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    LogUtils.i(status + "");
                                    ToastUtil.toastLong(LockApplication.context,
                                            des);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

    // 注册短信回调
    public void initSmsCallback() {
        // Must run before any SMSSDK request so its results reach eh; onDestroy removes the
        // handler again.
        SMSSDK.registerEventHandler(eh);
    }
    /**
     * 验证图形验证码
     */
    public void checkVerificationCode() {
        // Sends the phone, the trimmed captcha and a verify value of "1" as parallel key and value
        // arrays.
        HttpFactory.createHttpManager().POSTHttp(
                new String[] {  "xphone", "xrandnum","verify"},
                new String[] {  Constant.USER_PHONE,
                        editcode.getText().toString().trim(),"1"},
                "http://lockscreen.example/zcsv3.4/resetphone.php", new SimpleRequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        LogUtils.i(msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getSmscode();
                            }
                        });
                    }
                });
    }
    private void getSmscode(){
        LogUtils.i("------获取短信-getSmscode----");
        // Each call ties a new countdown to the send-code text and starts it before the SDK
        // request is made.
        timeCountUtil = new TimeCountUtil(tv_send_code);
        timeCountUtil.start();
        SMSSDK.getVerificationCode("86", phone,
                new OnSendMessageHandler() {
                    @Override
                    public boolean onSendMessage(String country, String phone) {
                        return false;
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops eh from posting to mhandler after this activity is gone; the
        // countdown is finished only if one was ever started.
        SMSSDK.unregisterEventHandler(eh);  //注销短信回调
        if(timeCountUtil != null) {
            timeCountUtil.finish();
        }
    }

}
