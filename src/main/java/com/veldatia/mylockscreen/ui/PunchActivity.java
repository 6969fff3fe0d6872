package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每日打卡：一天一次，记下累计打卡天数
 */
public class PunchActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_punch;
    private Button bt_punch;
    private SharedPerferenceUtil sp;
    private String today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        setTitleBar("打卡");
        tv_punch = (TextView) findViewById(R.id.tv_punch);
        bt_punch = (Button) findViewById(R.id.bt_punch);
        bt_punch.setOnClickListener(this);
        sp = SharedPerferenceUtil.getInstance(this);
        today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        show();
    }

    private void show() {
        boolean done = today.equals(sp.getString("punch_date", ""));
        tv_punch.setText((done ? "今天已打卡，" : "今天还没打卡，") + "累计打卡" + sp.getInteger("punch_days", 0) + "天");
        bt_punch.setEnabled(!done);
    }

    @Override
    public void onClick(View v) {
        if (!today.equals(sp.getString("punch_date", ""))) {
            sp.putString("punch_date", today);
            sp.putInteger("punch_days", sp.getInteger("punch_days", 0) + 1);
            show();
        }
    }
}
