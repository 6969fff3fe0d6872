package com.veldatia.mylockscreen.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 所有界面的基类（支持包的FragmentActivity，界面可用getSupportFragmentManager放Fragment）
 */
public class BaseActivity extends FragmentActivity {
}
