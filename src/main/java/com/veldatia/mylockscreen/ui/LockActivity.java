/*
 * Full-screen activity shown over the keyguard that rotates through stored lock-screen ads. Each
 * time it is created or receives a new intent, showAd reads all ads from the database and picks
 * the next one with a static counter. It then sets the background from an image file named after
 * the ad, along with the labels of both lock views. Tapping the ad view opens the ad's URL in
 * WebActivity, tapping either view closes the screen, and Back is ignored.
 */
package com.veldatia.mylockscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.ADbean;
import com.veldatia.mylockscreen.ui.view.LockView;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.database.DataBaseFactory;

import java.util.List;

/**
 * 锁屏界面：LockService在灭屏时打开。轮流显示LockADService存下的锁屏广告（图片为DownLockBgUtil下载的
 * Constant.DOWNIMAGEBG+Name+".jpg"），左边打开广告链接，右边解锁。
 */
public class LockActivity extends Activity implements View.OnClickListener {
    /**
     * Static, so the rotation carries across new instances of this activity. It only grows, and
     * the modulo in showAd maps it onto the current list size.
     */
    private static int next = 0;
    private ADbean ad;
    private ImageView ivBg;
    private LockView lvAd, lvUnlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        ivBg = (ImageView) findViewById(R.id.iv_lock_bg);
        lvAd = (LockView) findViewById(R.id.lv_lock_ad);
        lvUnlock = (LockView) findViewById(R.id.lv_lock_unlock);
        lvAd.setOnClickListener(this);
        lvUnlock.setOnClickListener(this);
        showAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showAd();
    }

    private void showAd() {
        List<ADbean> ads = DataBaseFactory.createDataBaseManager().select();
        if (ads == null || ads.isEmpty()) {
            ad = null;
            lvAd.setVisibility(View.GONE);
            return;
        }
        // With three ads, successive calls show index 0, 1, 2, 0 and so on. If the list shrinks,
        // the same counter simply wraps over the smaller size.
        ad = ads.get(next++ % ads.size());
        ivBg.setImageBitmap(BitmapFactory.decodeFile(Constant.DOWNIMAGEBG + ad.getName() + ".jpg"));
        lvAd.setText("+" + ad.getLeftText());
        lvUnlock.setText(ad.getRightText());
        lvAd.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == lvAd) {
            startActivity(new Intent(this, WebActivity.class).putExtra("URL", ad.getURL()));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
    }
}
