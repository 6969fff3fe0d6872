/*
 * Announces a received red packet of the amount in the "grade" extra and offers to open it or
 * dismiss it. Open starts MidautumnActivity with the same amount and with iscutred set to the
 * opposite of comeforservice, so a launch from the service leads to the unopened-packet page.
 * Either button then closes this screen.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;

/**
 * 中秋红包到了：由定时服务的广播打开(comeforservice)时红包还没拆，打开后先去拆红包
 */
public class MidComeRedActivity extends BaseActivity implements View.OnClickListener {

    private String grade;
    private boolean comeforservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid_come_red);
        grade = getIntent().getStringExtra("grade");
        comeforservice = getIntent().getBooleanExtra("comeforservice", false);
        ((TextView) findViewById(R.id.tv_mid_come_red)).setText("您收到一个" + grade + "元中秋红包");
        findViewById(R.id.bt_mid_come_red_open).setOnClickListener(this);
        findViewById(R.id.bt_mid_come_red_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_mid_come_red_open) {
            Intent in = new Intent(this, MidautumnActivity.class);
            in.putExtra("grade", grade);
            in.putExtra("iscutred", !comeforservice);
            startActivity(in);
        }
        finish();
    }
}
