/*
 * The home screen activity shows a six-item menu grid, earnings and scrolling messages, with a
 * right-hand drawer menu. onCreate inflates the layout and injects the annotated views first, then
 * initMainContent sets up the grid, the requests, the drawer fragment, the refresh receiver and
 * the optional lock service, and setListeners attaches the grid and drawer listeners. Callbacks,
 * listeners and the receiver are all built with this activity, so they work on its views and its
 * non-private fields. onResume closes the screen whenever no login value is stored.
 */
package com.veldatia.mylockscreen.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.net.http.AdRemoteClient;
import com.veldatia.mylockscreen.ui.base.BaseFragmentActivity;
import com.veldatia.mylockscreen.ui.fragment.MenuFragment;
import com.veldatia.mylockscreen.ui.service.LockService;
import com.veldatia.mylockscreen.ui.view.FlipTextView;
import com.veldatia.mylockscreen.ui.view.ScrollTextView;
import com.veldatia.mylockscreen.util.AppConfig;
import com.veldatia.mylockscreen.util.PreferenceUtil;
import com.veldatia.mylockscreen.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.List;

public class MainActivity extends BaseFragmentActivity {

	@ViewInject(R.id.gv_main)
	private GridView gridView;
	@ViewInject(R.id.drawerLayout)
	private DrawerLayout drawerLayout;
	@ViewInject(R.id.fl_right_mume)
	private FrameLayout rightMenuLayout;

	@ViewInject(R.id.tv_today_money_number)
	ScrollTextView todayMoneyText;
	@ViewInject(R.id.tv_sumrmb)
	ScrollTextView sumRmbText;
	@ViewInject(R.id.tv_surrmb)
	ScrollTextView surRmbText;
	@ViewInject(R.id.iv_msgtip_float)
	View msgTipView;
	@ViewInject(R.id.ll_fliptext)
	LinearLayout flipTextLayout;
	@ViewInject(R.id.flip_txt)
	FlipTextView flipText;

	private MenuGridAdapter gridAdapter;
	/**
	 * Titles and icons are parallel arrays read with the same grid position, so both must keep the
	 * same length and order.
	 */
	private String[] menuTitles = { "开始赚钱", "每日抽奖", "福利", "兑换提现", "个人中心", "邀请好友" };
	private int[] menuIcons = new int[] { R.drawable.ic_yield,
			R.drawable.ic_lottery, R.drawable.fuli, R.drawable.ic_exchange,
			R.drawable.ic_center, R.drawable.ic_invite };
	private long lastBackPressTime;
	private Intent lockServiceIntent;

	// 是否锁定右侧菜单
	private boolean menuLocked;

	List<String> messages;

	/**
	 * Null key and value arrays mean the post carries no parameters; ScrollMessageCallback handles
	 * the reply with this activity.
	 */
	private void loadScrollMessage() {
		AdRemoteClient.getInstance().post(null, null,
				"http://api.example/public/scroll_message.php", new ScrollMessageCallback(this));
	}

	/**
	 * 设置点击事件
	 */
	private void setListeners() {
		gridView.setOnItemClickListener(new MainGridItemClickListener(this));

		drawerLayout.setDrawerListener(new MainDrawerListener(this));
	}

	/**
	 * 初始化首页内容
	 */
	private void initMainContent() {
		// These run after view injection in onCreate, so gridView and the drawer container are
		// already set.
		initGridAdapter();
		loadEarning();
		loadScrollMessage();
		initMenuFragment();
		registerUpdateReceiver();

		// The intent is built even when the lock is off, so it exists if the service is started
		// later.
		lockServiceIntent = new Intent(this, LockService.class);
		if (AppConfig.isLockOpen) {
			startService(lockServiceIntent);
		}
		// 初始化友盟组件
		initUmeng();
		UmengUpdateAgent.update(this);
		UpdateConfig.setDebug(false);
	}

	/**
	 * 注册更新主界面数据广播
	 */
	private void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mumayi.lockscreen.action.UPDATE_MAIN_DATA");
		// Maximum priority puts this receiver first when that action is sent as an ordered
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		// Each registration here is paired with the unregister call in onDestroy.
		registerReceiver(updateReceiver, filter);
	}

	/**
	 * A field initializer runs before onCreate, so the receiver already exists when
	 * registerUpdateReceiver uses it.
	 */
	private BroadcastReceiver updateReceiver = new UpdateMainDataReceiver(this);

	/**
	 * 加载首页数据
	 */
	final void loadEarning() {
		AdRemoteClient.getInstance().post(null, null,
				"http://api.example/public/earning.php", new EarningCallback(this));
	}

	/**
	 * 初始化友盟
	 */
	private void initUmeng() {
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);

		//开启推送功能
		PushAgent.getInstance(this).enable();
		PushAgent.getInstance(this).setDebugMode(false);
		
		//自动更新
		UmengUpdateAgent.setUpdateCheckConfig(false);
		
		String device_token = UmengRegistrar.getRegistrationId(this);
		System.out.println("device_token:" + device_token);
	}

	/**
	 * 初始化右侧菜单布局
	 */
	MenuFragment menuFragment;
	private void initMenuFragment() {
		menuFragment = new MenuFragment();
		// replace swaps out whatever fragment the drawer container holds, so the container keeps
		// at most one menu fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_right_mume, menuFragment)
				.commit();
	}
	
	/**
	 * 初始化网格界面适配器
	 */
	private void initGridAdapter() {
		gridAdapter = new MenuGridAdapter();
		gridView.setAdapter(gridAdapter);
	}

	public View getMsgTipView() {
		return msgTipView;
	}
	
	public void unlockDrawer(){
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		menuLocked = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 点击事件
	 * @param view
	 */
	@OnClick({ R.id.iv_msgtip, R.id.tv_reward })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_msgtip:
			drawerLayout.openDrawer(rightMenuLayout);
			break;
		case R.id.tv_reward:
			startActivity(new Intent(this, RewardDetailActivity.class));
			break;

		}
	}

	/**
	 * A non-static inner class, so it reads the activity's title and icon arrays directly.
	 */
	private class MenuGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return menuTitles.length;
		}

		@Override
		public Object getItem(int position) {
			return menuTitles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new item view is inflated for every position and convertView is ignored.
			View view = View.inflate(MainActivity.this,
					R.layout.layout_main_gridview_itme, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);

			// With six items, position 5 shows the bottom text and positions 0 to 2 hide it, while
			// positions 3 and 4 keep the layout's own visibility.
			if (position == menuIcons.length - 1)
				tv_bottom.setVisibility(View.VISIBLE);

			if (position < 3)
				tv_bottom.setVisibility(View.GONE);

			iv.setImageResource(menuIcons[position]);
			tv_title.setText(menuTitles[position]);
			return view;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.lock_slide_alpha);
		View view = View.inflate(this, R.layout.activity_main, null);
		setContentView(view);
		ViewUtils.inject(this, view);

		initMainContent();
		setListeners();
	}

	/**
	 * 销毁时注销广播接收者
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * 捕捉返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When menuLocked is true, the back key goes straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && !menuLocked) {
			if (drawerLayout.isDrawerOpen(rightMenuLayout)) {
				drawerLayout.closeDrawer(rightMenuLayout);
			} else {
				// lastBackPressTime starts at 0, so the first press always shows the prompt. A
				// second press within 2000 ms goes to the superclass. A press 2500 ms later shows
				// the prompt again and restarts the timer.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					ToastUtil.show(this, "再按一次退出");
					lastBackPressTime = System.currentTimeMillis();
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			// Returning true consumes the key, so closing the drawer or showing the prompt does
			// not also leave the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// A missing or empty login value finishes the activity, and super.onResume still runs
		// because finish does not return early.
		if ( PreferenceUtil.getInstance(MainActivity.this).getString(AppConfig.loginKey, "").equals("")) {
			finish();
		}
		super.onResume();
	}
}
