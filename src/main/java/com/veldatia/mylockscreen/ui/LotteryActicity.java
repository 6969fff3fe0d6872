/*
 * Runs a lucky-wheel draw in two kinds of server request, both through lottery(). On creation it
 * sends action "0" to fetch the prize labels and hands them to the LuckyPanView. Pressing start
 * while the wheel is idle disables the button and sends "1" for a draw. The draw reply gives the
 * winning sector index and the amount. The wheel spins to that index and calls onResult when it
 * stops, which shows the sector and the amount and re-enables the button. The money field carries
 * the amount from the draw reply to that callback.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.view.LuckyPanView;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运抽奖：奖项来自服务器；点开始，由服务器抽出一格并发放奖励，转盘转到这一格，停下后显示抽中的金额
 */
public class LotteryActicity extends BaseActivity implements View.OnClickListener, LuckyPanView.ResultListener {

    private LuckyPanView luckyPanView;
    private Button bt_start;
    private TextView tv_result;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        setTitleBar("幸运抽奖");
        luckyPanView = (LuckyPanView) findViewById(R.id.lpv_lottery);
        bt_start = (Button) findViewById(R.id.bt_lottery_start);
        tv_result = (TextView) findViewById(R.id.tv_lottery_result);
        bt_start.setOnClickListener(this);
        luckyPanView.setListener(this);
        lottery("0");
    }

    @Override
    public void onClick(View v) {
        // A press while the wheel is turning is ignored. The disabled button also blocks a second
        // draw while a request is still in flight.
        if (!luckyPanView.isSpinning()) {
            bt_start.setEnabled(false);
            tv_result.setText("转盘转动中…");
            lottery("1");
        }
    }

    /** do=0 asks for the prize labels, do=1 for a draw: the server picks the sector and credits its amount. */
    private void lottery(final String action) {
        HttpFactory.createHttpManager().POSTHttp(new String[]{"do"}, new String[]{action},
                "http://api.example/zcsv3.4/lottery.php", new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        try {
                            JSONObject json = new JSONObject(obj.toString());
                            // getString also turns a numeric 1 into "1", so either form counts as
                            // success. On any other status the button is restored here, since no
                            // spin will follow to re-enable it.
                            if (!"1".equals(json.getString("status"))) {
                                ToastUtil.toastShort(LotteryActicity.this, json.getString("message"));
                                tv_result.setText("点开始抽奖");
                                bt_start.setEnabled(true);
                            } else if ("1".equals(action)) {
                                // Stored before spinTo starts the wheel, so the amount is already
                                // in place when the stop callback reads it.
                                money = json.getString("money");
                                luckyPanView.spinTo(json.getInt("index"));
                            } else {
                                JSONArray data = json.getJSONArray("data");
                                String[] labels = new String[data.length()];
                                for (int i = 0; i < labels.length; i++) labels[i] = data.getString(i);
                                luckyPanView.setData(labels);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** Called on the wheel's drawing thread when it stops. */
    @Override
    public void onResult(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_result.setText("抽中第" + (index + 1) + "格：" + money + "元");
                bt_start.setEnabled(true);
            }
        });
    }
}
