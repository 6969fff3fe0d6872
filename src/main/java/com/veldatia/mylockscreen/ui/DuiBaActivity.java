/*
 * Hosts a points-mall web page in a WebView under a custom title bar whose colours come from the
 * launching intent. The "navColor" and "titleColor" extras go through Color.parseColor, so they
 * must be colour strings such as "#RRGGBB". A missing or malformed value throws while the screen
 * is being created. The title text follows the loaded page's own title, and Back steps through the
 * WebView's history before it leaves the screen.
 */
package com.veldatia.mylockscreen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;

/**
 * 兑吧积分商城页：打开 "url"，标题栏颜色 "navColor"，标题文字颜色 "titleColor"。
 */
public class DuiBaActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duiba);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.rl_duiba_title);
        final TextView title = (TextView) findViewById(R.id.tv_duiba_title);
        TextView back = (TextView) findViewById(R.id.tv_duiba_back);
        titleBar.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
        title.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        back.setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.wv_duiba);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is history to go back to. On the first page it falls
        // through and the activity finishes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
