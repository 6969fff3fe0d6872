/*
 * Tells the user whether the app's notification listener is on, and a button press opens the
 * system page where it can be granted. The state text is read in onResume, so it updates when the
 * user comes back from that settings page.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.tool.SystemStateUtils;

/**
 * 稳定收益设置：说明要在“通知使用权”里打开本应用（NotificationService），并带用户去那个设置
 */
public class OpenNotifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_notify);
        setTitleBar("稳定收益设置");
        tv_state = (TextView) findViewById(R.id.tv_open_notify_state);
        findViewById(R.id.bt_open_notify).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_state.setText(SystemStateUtils.readNotifyServiceIsRunning(this) ? "已开启，锁屏会持续为您获取收益" : "未开启");
    }

    @Override
    public void onClick(View v) {
        SystemStateUtils.openNotifyReadPermissionActivity(this);
    }
}
