package com.veldatia.mylockscreen.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;

/**
 * 所有界面的基类（支持包的FragmentActivity，界面可用getSupportFragmentManager放Fragment）
 */
public class BaseActivity extends FragmentActivity {

    /** The shared title bar (title_bar): its title, and the back arrow closing the screen. */
    protected void setTitleBar(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Call after setContentView, since both views are looked up in the current layout.
        findViewById(R.id.iv_left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
