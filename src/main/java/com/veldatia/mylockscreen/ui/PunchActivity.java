/*
 * Daily check-in screen. On create it posts do=0 to ask the server for today's state and the
 * running total, and each button press posts do=1 to check in. Both go through punch(), whose
 * callback writes the summary into tv_punch when the reply's status is "1".
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日打卡：服务器记下每天一次的打卡并发放奖励，显示累计打卡天数
 */
public class PunchActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_punch;
    private Button bt_punch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        setTitleBar("打卡");
        tv_punch = (TextView) findViewById(R.id.tv_punch);
        bt_punch = (Button) findViewById(R.id.bt_punch);
        bt_punch.setOnClickListener(this);
        // The opening query fills the summary without a toast, so opening the screen stays quiet
        // unless the server reports a failure.
        punch("0");
    }

    @Override
    public void onClick(View v) {
        punch("1");
    }

    /** do=0 asks for the days punched, do=1 punches today; a second punch the same day is refused by the server. */
    private void punch(final String action) {
        HttpFactory.createHttpManager().POSTHttp(new String[]{"do"}, new String[]{action},
                "http://api.example/zcsv3.4/punch.php", new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            // The reply must be JSON with status, today, days and message. A
                            // missing key or a non-JSON body throws JSONException, which is only
                            // logged, and the screen stays as it was.
                            JSONObject json = new JSONObject(obj.toString());
                            if ("1".equals(json.getString("status"))) {
                                tv_punch.setText((json.getInt("today") == 1 ? "今天已打卡，" : "今天还没打卡，")
                                        + "累计打卡" + json.getInt("days") + "天");
                            }
                            // A check-in always shows the server's message. A query shows it only
                            // when status isn't "1". So a query with status "1" updates the text
                            // without a toast, and a refused check-in with status "0" toasts and
                            // keeps the text.
                            if ("1".equals(action) || !"1".equals(json.getString("status"))) {
                                ToastUtil.toastShort(PunchActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
