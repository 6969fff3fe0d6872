/*
 * Shows a first-run guide as a ViewPager of three coloured text pages built in code, then routes
 * the user on. The adapter makes one TextView per page from PAGES and COLORS, and a page listener
 * reveals the start button only on the last page. Tapping the button opens login when
 * Constant.USER_UID is empty and the main screen otherwise. It then closes the guide, so Back does
 * not return to it.
 */
package com.veldatia.mylockscreen.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.util.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 首次启动的引导页，看完后与开屏页一样：没有uid去登录，否则进主界面
 */
public class BootPagerActivity extends BaseActivity {
    /**
     * Page titles. COLORS must have at least as many entries, because instantiateItem indexes both
     * arrays with the same position.
     */
    private static final String[] PAGES = {"解锁赚钱", "每日抽奖", "兑换提现"};
    private static final int[] COLORS = {0xFF3F7FBF, 0xFF3FA06A, 0xFFD08A2E};

    @ViewInject(R.id.vp_boot)
    private ViewPager vp_boot;
    @ViewInject(R.id.btn_start)
    private View btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_pager);
        ViewUtils.inject(this);
        vp_boot.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(BootPagerActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(28);
                page.setTextColor(0xFFFFFFFF);
                page.setBackgroundColor(COLORS[position]);
                // For example, the second page shows its title, two line breaks, then "2/3".
                page.setText(PAGES[position] + "\n\n" + (position + 1) + "/" + PAGES.length);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_boot.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the last index (2 with three pages) shows the button; swiping back to any
                // earlier page hides it again.
                btn_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.btn_start)
    public void onClick(View view) {
        if ("".equals(Constant.USER_UID)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, NewMainActivity.class));
        }
        finish();
    }
}
