package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.ui.view.LuckyPanView;

import java.util.Random;

/**
 * 幸运抽奖：点开始，转盘转到随机的一格，停下后显示这一格
 */
public class LotteryActicity extends BaseActivity implements View.OnClickListener, LuckyPanView.ResultListener {

    private LuckyPanView luckyPanView;
    private Button bt_start;
    private TextView tv_result;
    // no prize list comes from the server, so every sector keeps the wheel's own "0.0元"
    private final String[] labels = {"0.0元", "0.0元", "0.0元", "0.0元", "0.0元", "0.0元", "0.0元", "0.0元"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        setTitleBar("幸运抽奖");
        luckyPanView = (LuckyPanView) findViewById(R.id.lpv_lottery);
        bt_start = (Button) findViewById(R.id.bt_lottery_start);
        tv_result = (TextView) findViewById(R.id.tv_lottery_result);
        bt_start.setOnClickListener(this);
        luckyPanView.setData(labels);
        luckyPanView.setListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!luckyPanView.isSpinning()) {
            bt_start.setEnabled(false);
            tv_result.setText("转盘转动中…");
            luckyPanView.spinTo(new Random().nextInt(labels.length));
        }
    }

    /** Called on the wheel's drawing thread when it stops. */
    @Override
    public void onResult(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_result.setText("抽中第" + (index + 1) + "格：" + labels[index]);
                bt_start.setEnabled(true);
            }
        });
    }
}
