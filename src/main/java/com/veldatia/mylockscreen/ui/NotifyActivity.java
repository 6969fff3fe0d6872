/*
 * Shows one notice whose title and body come in the intent extras "notify_title" and
 * "notify_content". xUtils injects the two TextViews and binds the tv_ok click to onClick, which
 * closes the screen.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 通知详情：显示消息中心推送或系统消息的标题（notify_title）和内容（notify_content）
 */
public class NotifyActivity extends BaseActivity {
    @ViewInject(R.id.tv_notify_title)
    private TextView tv_notify_title;
    @ViewInject(R.id.tv_notify_content)
    private TextView tv_notify_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        // Injection must come after setContentView, because the annotated views are looked up in
        // the layout just set; until then both fields are null.
        ViewUtils.inject(this);
        tv_notify_title.setText(getIntent().getStringExtra("notify_title"));
        tv_notify_content.setText(getIntent().getStringExtra("notify_content"));
    }

    @OnClick(R.id.tv_ok)
    public void onClick(View view) {
        finish();
    }
}
