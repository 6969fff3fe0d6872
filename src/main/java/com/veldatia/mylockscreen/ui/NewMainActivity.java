/*
 * Main screen with five tab fragments switched by the bottom buttons, plus a right-side drawer
 * that holds the message menu. Tabs are hidden rather than removed, so they stay alive between
 * switches. showPage looks up each page using its class name as the fragment tag and creates it
 * through createPage only on first display; clearOtherButton keeps the button selection in step.
 * Other screens can send ACTION_MAIN_JUMP with a "page" extra to switch to the earn tab at a given
 * sub-page. The lock service is started on creation when Constant.isLock is set.
 */
package com.veldatia.mylockscreen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainIncome;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebEar;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebExchange;
import com.veldatia.mylockscreen.presenter.fragment.FragmentMainWebIndiana;
import com.veldatia.mylockscreen.presenter.fragment.FragmentUserCenter;
import com.veldatia.mylockscreen.presenter.fragment.MenuFragment;
import com.veldatia.mylockscreen.presenter.service.LockService;
import com.veldatia.mylockscreen.util.Constant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 主界面：首页、赚钱、兑换、夺宝、个人中心五个页面由底部按钮切换，右侧抽屉是消息中心
 */
public class NewMainActivity extends BaseActivity {
    public static final String ACTION_MAIN_JUMP = "com.veldatia.mylockscreen.ui.NewMainActivity.ACTION_MAIN_JUMP";
    /**
     * Order matters: each class's index here is the page number used by showPage, createPage, the
     * buttons array and clearOtherButton. Index 1 must stay the earn page and index 2 the exchange
     * page.
     */
    private static final Class<?>[] PAGES = {FragmentMainIncome.class, FragmentMainWebEar.class,
            FragmentMainWebExchange.class, FragmentMainWebIndiana.class, FragmentUserCenter.class};

    @ViewInject(R.id.drawerLayout)
    private DrawerLayout drawerLayout;
    @ViewInject(R.id.fl_right_mume)
    private View rightMenuLayout;
    private View[] buttons;
    /**
     * Sub-page index handed to the earn page when it is first created. jumpear updates it, so an
     * earn page created later still opens at the requested sub-page.
     */
    private String earIndex = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ViewUtils.inject(this);
        buttons = new View[]{findViewById(R.id.bt_main_income), findViewById(R.id.bt_main_ear),
                findViewById(R.id.bt_main_exchange), findViewById(R.id.bt_main_indiana), findViewById(R.id.bt_main_user)};
        showPage(0);
        clearOtherButton(0);
        // On a restore the framework re-creates the menu fragment itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_right_mume, new MenuFragment()).commit();
        }
        drawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                FragmentMainIncome income = (FragmentMainIncome) getSupportFragmentManager()
                        .findFragmentByTag(FragmentMainIncome.class.getName());
                if (income != null) {
                    income.stopBellAnim();
                }
            }
        });
        registerReceiver(jumpReceiver, new IntentFilter(ACTION_MAIN_JUMP));
        if (Constant.isLock) {
            startLockService();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(jumpReceiver);
        super.onDestroy();
    }

    @OnClick({R.id.bt_main_income, R.id.bt_main_ear, R.id.bt_main_exchange, R.id.bt_main_indiana, R.id.bt_main_user})
    public void onClick(View view) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == view) {
                showPage(i);
                clearOtherButton(i);
            }
        }
    }

    /**
     * 显示第 page 个页面（首次显示时创建），隐藏其余页面
     */
    private Fragment showPage(int page) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Tags are class names, and a page is added only when no fragment with its tag exists, so
        // at most one instance of each page is added here.
        Fragment shown = manager.findFragmentByTag(PAGES[page].getName());
        for (Class<?> c : PAGES) {
            Fragment f = manager.findFragmentByTag(c.getName());
            if (f != null && f != shown) {
                transaction.hide(f);
            }
        }
        if (shown == null) {
            shown = createPage(page);
            transaction.add(R.id.fl_main_content, shown, PAGES[page].getName());
        } else {
            transaction.show(shown);
        }
        transaction.commit();
        // Runs the transaction at once, so the fragment is attached on return and later
        // findFragmentByTag calls see it immediately.
        manager.executePendingTransactions();
        return shown;
    }

    private Fragment createPage(int page) {
        Bundle args = new Bundle();
        switch (page) {
            case 1:
                args.putString("URL", "http://app.example/zcsv3.4/earn.php");
                args.putString("TITLE", "赚钱");
                args.putString("index", earIndex);
                break;
            case 2:
                args.putString("URL", "http://app.example/zcsv3.4/exchange.php");
                args.putString("TITLE", "兑换");
                break;
        }
        Fragment fragment;
        try {
            // newInstance needs a public no-argument constructor on each page class. Any
            // reflection failure is rethrown unchecked and crashes the screen.
            fragment = (Fragment) PAGES[page].newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Pages other than 1 and 2 get an empty Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 打开赚钱页面的第 index 个分页
     */
    public void jumpear(String index) {
        FragmentMainWebEar ear = (FragmentMainWebEar) getSupportFragmentManager()
                .findFragmentByTag(FragmentMainWebEar.class.getName());
        // The fragment is looked up before showPage. If it did not exist yet, showPage creates it
        // with the new earIndex, so only an existing fragment needs setIndex.
        earIndex = index;
        showPage(1);
        if (ear != null) {
            ear.setIndex(index);
        }
    }

    /**
     * 底部按钮中只有第 which 个为选中状态
     */
    public void clearOtherButton(int which) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(i == which);
        }
    }

    public void openDrawerLayout() {
        drawerLayout.openDrawer(rightMenuLayout);
    }

    public void startLockService() {
        startService(new Intent(this, LockService.class));
    }

    public void stopLockService() {
        stopService(new Intent(this, LockService.class));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(rightMenuLayout)) {
            drawerLayout.closeDrawer(rightMenuLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 其他界面要求跳到赚钱页面的某个分页（extra "page"）
     */
    private BroadcastReceiver jumpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // jumpear does not touch the bottom buttons, so the earn button is selected here.
            jumpear(intent.getStringExtra("page"));
            clearOtherButton(1);
        }
    };
}
