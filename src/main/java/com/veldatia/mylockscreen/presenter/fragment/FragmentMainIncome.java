/*
 * Builds the home income screen: three animated earning figures, an auto-advancing banner pager
 * with one radio-button dot per banner, two icon grids and a scrolling message strip. onCreateView
 * inflates and injects the views once. It then runs initData, which registers the broadcast
 * receiver and starts the earnings and message requests, then initMainIcon, which fills and wires
 * both grids, then initBanner, which requests banners and starts a repeating timer. The timer
 * thread only posts message 1 to mHandler, which advances the pager on the main thread unless the
 * user is dragging. Earnings are cached in shared preferences so the figures show the last stored
 * values before the server answers, and the receiver reruns that request when another screen
 * broadcasts an update.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.BannerAdBean;
import com.veldatia.mylockscreen.model.bean.MainIconBean;
import com.veldatia.mylockscreen.presenter.adapter.DividerGridItemDecoration;
import com.veldatia.mylockscreen.presenter.adapter.MyRecyclerViewAdapter;
import com.veldatia.mylockscreen.presenter.adapter.MyRecyclerViewAdapter1;
import com.veldatia.mylockscreen.presenter.adapter.VpBannerAdapter;
import com.veldatia.mylockscreen.presenter.service.MIdauService;
import com.veldatia.mylockscreen.ui.FastWithdrawActivity;
import com.veldatia.mylockscreen.ui.LoginActivity;
import com.veldatia.mylockscreen.ui.LotteryActicity;
import com.veldatia.mylockscreen.ui.MidComeRedActivity;
import com.veldatia.mylockscreen.ui.MidautumnActivity;
import com.veldatia.mylockscreen.ui.NewMainActivity;
import com.veldatia.mylockscreen.ui.NewPlayerTaskActivity;
import com.veldatia.mylockscreen.ui.OpenNotifyActivity;
import com.veldatia.mylockscreen.ui.PunchActivity;
import com.veldatia.mylockscreen.ui.RewardDetailActivity;
import com.veldatia.mylockscreen.ui.ShareFriendActivity;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.ui.view.FlipTextView;
import com.veldatia.mylockscreen.ui.view.ScrollTextView;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ExGridLayoutManager;
import com.veldatia.mylockscreen.util.tool.ExStaggeredGridLayoutManager;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.SystemStateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the lower grid; its onItemClick receives a position within
 * mDatas2.
 */
public class FragmentMainIncome extends BaseFragment implements MyRecyclerViewAdapter.MyRecyclerListener {

    @ViewInject(R.id.vp_banner_test)
    private ViewPager mVpBanner;
    @ViewInject(R.id.rg_red_point)
    private RadioGroup mScrollPointer;

    /**
     * Banners parsed from the carousel response, appended in server order; its size is also the
     * modulus that maps a pager page back to a dot index.
     */
    private List<BannerAdBean.DataBean> mBannerBean = new ArrayList<>();
    private VpBannerAdapter mVpBannerAdapter;
    /**
     * 定时任务
     */
    private boolean mIsVPDrag = false;
    /**
     * Shared by the banner auto-scroll; its task runs on the timer's own thread and is cancelled
     * in onDestroy.
     */
    private Timer mTimer = new Timer();

    /**
     * Created on the main thread, so handleMessage may touch the pager; what 1 is posted by the
     * timer task in initBanner.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // mIsVPDrag stays true while the pager is dragged or settling, so an automatic
                    // step never competes with a user swipe.
                    if (!mIsVPDrag) {
                        mVpBanner.setCurrentItem(mVpBanner
                                .getCurrentItem() + 1);
                    }
                    break;

            }
        }
    };

    /**
     * Inflated once and reused across onCreateView calls, so injection and the init requests run
     * only for the first view creation.
     */
    private View RootView;

    @ViewInject(R.id.stv_today_ear)
    private ScrollTextView stv_today_ear;
    @ViewInject(R.id.stv_current_balance)
    private ScrollTextView stv_current_balance;
    @ViewInject(R.id.stv_accumulated_earnings)
    private ScrollTextView stv_accumulated_earnings;

    @ViewInject(R.id.flip_txt)
    private FlipTextView flip_txt;
    private List<String> NewsList;
    @ViewInject(R.id.ll_fliptext)
    private LinearLayout ll_fliptext;
    /**
     * 中秋节击鼓按钮
     */
    @ViewInject(R.id.iv_mid_money)
    private ImageView iv_mid_money;
    /**
     * Holds zq_inviter_sum from the latest earnings response in which zq_task is 1; the tap
     * handler refreshes it before passing it to MidautumnActivity.
     */
    private int zq_num;

    /**
     * 立即提现显示
     */
    @ViewInject(R.id.tv_kstx)
    private TextView tv_kstx;

    /**
     * Bell按钮
     */
    @ViewInject(R.id.iv_bell)
    private View iv_bell;

    /**
     * 快速提现按钮的显示和隐藏标记
     */
    private int mShowFastWith;

    @ViewInject(R.id.my_recyclerview1)
    private RecyclerView mRecyclerView1;
    @ViewInject(R.id.my_recyclerview2)
    private RecyclerView mRecyclerView2;

    /**
     * Upper grid adapter over mDatas1; its clicks go to mMyRecyclerListener1, while the lower
     * adapter reports to this fragment.
     */
    public MyRecyclerViewAdapter1 mRecyclerViewAdapter1;
    public MyRecyclerViewAdapter mRecyclerViewAdapter2;

    public RecyclerView.LayoutManager mLayoutManager1;
    public RecyclerView.LayoutManager mLayoutManager2;


    /**
     * 快速提现Img
     */
    @ViewInject(R.id.img_fast_withdraw)
    private ImageView mImgvFastWithDraw;

    private MyRecyclerViewAdapter1.MyRecyclerListener mMyRecyclerListener1;
    private MyRecyclerViewAdapter.MyRecyclerListener mMyRecyclerListener2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls return the same view, keeping its loaded data
        // and the running timer.
        if (RootView == null) {
            RootView = inflater.inflate(R.layout.fragment_income_layout, null);
            // Injection must come before the init calls, since they use the @ViewInject fields; it
            // also binds the @OnClick handler below.
            ViewUtils.inject(this, RootView);
            initData();
            initMainIcon();
            initBanner();
        }
        /**
         * 以下三行代码保证RootView只add一次
         */
        ViewGroup parent = (ViewGroup) RootView.getParent();
        // A reused view may still be attached to the previous container, and ViewGroup throws if a
        // child that already has a parent is added again.
        if (parent != null) {
            parent.removeView(RootView);
        }


        return RootView;
    }


    public void initBanner() {
        // 轮播图
        HttpFactory.createHttpManager().POSTHttp(null, null, "http://api.lockscreen.example/zcsv3.4/home/carousel_figure.php", new RequestCallback() {
            @Override
            public void onSuccess(Object string) {
                // The response can arrive after the fragment is detached; without an activity
                // there is no context for the dots or the adapter.
                if (getActivity() == null) return;
                System.out.println("FragmentMainIncome.onSuccess轮播图的返回数据:" + string.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(string.toString());
                    // Only status "1" fills the banner; any other value leaves the list, dots and
                    // adapter untouched.
                    if ("1".equals(jsonObject.getString("status"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Each entry adds one bean and one dot, so the dot at index i corresponds
                        // to mBannerBean.get(i).
                        for (int i = 0; i < jsonArray.length(); i++) {
                            BannerAdBean.DataBean mBanerAd = new BannerAdBean.DataBean(
                                    jsonArray.getJSONObject(i).getInt("adtype"),
                                    jsonArray.getJSONObject(i).getString("ident"),
                                    jsonArray.getJSONObject(i).getString("rurl"),
                                    jsonArray.getJSONObject(i).getString("image"),
                                    jsonArray.getJSONObject(i).getInt("new_eggall"));

                            mBannerBean.add(mBanerAd);
                            mScrollPointer.addView(new RadioButton(getActivity()));
                        }

                        // Built after the loop so the adapter receives the complete list.
                        mVpBannerAdapter = new VpBannerAdapter(getActivity(), mBannerBean);
                        mVpBanner.setAdapter(mVpBannerAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });


        /**
         * 设置我的轮播
         */
        mVpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are counted from a large start index, so modulo picks the dot: with 3
                // banners, page 50002 gives 50002 % 3 = 1 and checks the second dot, which
                // unchecks the previous one within the RadioGroup.
                int pos = position % mBannerBean.size();
                ((RadioButton) mScrollPointer.getChildAt(pos)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any non-idle state, dragging or settling, counts as a drag for the auto-scroll
                // check in mHandler.
                mIsVPDrag = (state != ViewPager.SCROLL_STATE_IDLE);
            }
        });

        mVpBanner.setCurrentItem(50000);
        // First tick after 1 s, then every 5 s; the task only sends a message, because the timer
        // thread must not touch views.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 1000, 5000);
    }


    public void initData() {
        /**
         * 中秋广播初始化
         */
        IntentFilter midauFilter = new IntentFilter();
        // Of these actions, midau opens MidComeRedActivity, midauback is ignored, and the last two
        // both rerun initHadMoney.
        midauFilter.addAction("android.intent.action.midau");
        midauFilter.addAction("android.intent.action.midauback");
        midauFilter.addAction("com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA");
        midauFilter.addAction("com.veldatia.mylockscreen.ui.WebActivity.UPDATE.BANNER.DATA");
        // Registered on the activity, so onDestroy must unregister the same instance; midaure is a
        // field initializer and is already set by the time this runs.
        getActivity().registerReceiver(midaure, midauFilter);
        // Both calls start network requests whose callbacks run later, possibly after the fragment
        // has been detached.
        initHadMoney();
        initSlideText();
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData; cancelling the timer stops further banner
        // ticks.
        getActivity().unregisterReceiver(midaure);
        mTimer.cancel();

    }


    /**
     * 初始化按钮的图标文字
     *
     */

    private void initMainIcon() {
        MainIconBean bean0 = new MainIconBean(R.drawable.homepage_money_icon, "开始赚钱", R.color.main_icon_ear_title, "收益拿到手软");
        MainIconBean bean1 = new MainIconBean(R.drawable.homepage_qiandao_icon, "可签到", R.color.main_icon_signin_title, "再次体验获取收益");
        MainIconBean bean2 = new MainIconBean(R.drawable.homepage_prize_icon, "幸运抽奖", R.color.main_icon_lottery_title, "现金奖励抽不停");
        MainIconBean bean3 = new MainIconBean(R.drawable.homepage_friend_icon, "邀请好友", R.color.main_icon_invite_title, "邀请好友永久分成");
        MainIconBean bean4 = new MainIconBean(R.drawable.daka_icon, "打卡", R.color.main_icon_daka_title, "每日打卡送钱");
        MainIconBean bean5 = new MainIconBean(R.drawable.homepage_fuli_icon, "福利", R.color.main_icon_ful_title, "福利轻松获取");

        // The two upper items sit at positions 0 and 1, the same numbers mMyRecyclerListener1
        // switches on.
        mDatas1.add(bean0);
        mDatas1.add(bean1);


        // Positions 0 to 3 of mDatas2 are fixed and match onItemClick cases 0 to 3; any later
        // items depend on runtime state.
        mDatas2.add(bean2);
        mDatas2.add(bean3);
        mDatas2.add(bean4);
        mDatas2.add(bean5);

        /**
         * 判断是否开启通知
         */
        if (!SystemStateUtils.readNotifyServiceIsRunning(getActivity())) {
            // Added at position 4 only when the notification service check fails; bean7 may later
            // land at 4 or 5, which is why checkJump reads the title instead of trusting the
            // position.
            MainIconBean bean6 = new MainIconBean(R.drawable.homepage_install_icon, "稳定收益设置", R.color.main_icon_opennotif_title, "让你持续获取收益");
            mDatas2.add(bean6);
        }
        // Both grids use two columns; the lower one is a vertical staggered grid.
        mLayoutManager1 = new ExGridLayoutManager(getContext(), 2);
        mLayoutManager2 = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerViewAdapter1 = new MyRecyclerViewAdapter1(getContext(), mDatas1);
        mRecyclerViewAdapter2 = new MyRecyclerViewAdapter(getContext(), mDatas2);


        /**
         * 设置上方按钮的点击事件
         */
        mMyRecyclerListener1 = new MyRecyclerViewAdapter1.MyRecyclerListener() {
            @Override
            public void onItemClick(int itme) {
                // Both cases call jumpear with a different string, then clearOtherButton(1), and
                // log the same analytics event; the casts require the host activity to be
                // NewMainActivity.
                switch (itme) {
                    case 0:
                        ((NewMainActivity) getActivity()).jumpear("0");
                        ((NewMainActivity) getActivity()).clearOtherButton(1);
                        MobclickAgent.onEvent(getActivity(), "bt_jump_ear");
                        break;
                    case 1:
                        ((NewMainActivity) getActivity()).jumpear("2");
                        ((NewMainActivity) getActivity()).clearOtherButton(1);
                        MobclickAgent.onEvent(getActivity(), "bt_jump_ear");
                        break;
                    default:
                        break;

                }
            }
        };

        /**
         * 设置RecyclerView的监听
         */
        mRecyclerViewAdapter1.setOnMyRecyclerListener(mMyRecyclerListener1);
        // Lower grid clicks are handled by this fragment's own onItemClick.
        mRecyclerViewAdapter2.setOnMyRecyclerListener(this);

        /**
         * 设置Adapteer
         */
        mRecyclerView1.setAdapter(mRecyclerViewAdapter1);
        mRecyclerView2.setAdapter(mRecyclerViewAdapter2);

        /**
         * 设置LayoutManager
         */
        mRecyclerView1.setLayoutManager(mLayoutManager1);
        mRecyclerView2.setLayoutManager(mLayoutManager2);

        /**
         * 设置ItemDecoration
         */
        mRecyclerView1.addItemDecoration(new DividerGridItemDecoration(getContext()));
        mRecyclerView2.addItemDecoration(new DividerGridItemDecoration(getContext()));


    }


    private void initSlideText() {
        HttpFactory.createHttpManager().POSTHttp(null, null, "http://api.lockscreen.example/zcsv3.4/scroll_message.php", new RequestCallback() {
            @Override
            public void onSuccess(Object string) {
                try {
                    LogUtils.i("滑动消息服务器返回的数据:" + string.toString());
                    // 获得json对象解析字符串
                    JSONObject json = new JSONObject(string.toString());
                    if ("1".equals(json.getString("status"))) {
                        // A fresh list is built for each response, so a repeated request replaces
                        // the messages instead of appending to them.
                        NewsList = new ArrayList<String>();
                        JSONArray jsonarray = json.getJSONArray("data");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            NewsList.add(jsonarray.getString(i));
                        }


                        // With an empty list the strip keeps its layout's default visibility.
                        if (!NewsList.isEmpty()) {
                            ll_fliptext.setVisibility(View.VISIBLE);
                            flip_txt.setData(NewsList, null, ll_fliptext);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }


    /**
     * 请求收益方法
     */
    private void initHadMoney() {
        // Shows the cached values first; the default "0" parses to 0.0 before any response has
        // been stored.
        stv_today_ear.setValue(Double.parseDouble(SharedPerferenceUtil.getInstance(getActivity()).getString("todrmb", "0")));
        stv_accumulated_earnings.setValue(Double.parseDouble(SharedPerferenceUtil.getInstance(getActivity()).getString("sumrmb", "0")));
        stv_current_balance.setValue(Double.parseDouble(SharedPerferenceUtil.getInstance(getActivity()).getString("surrmb", "0")));

        HttpFactory.createHttpManager().POSTHttp(null, null, "http://api.lockscreen.example/zcsv3.4/earning.php", new RequestCallback() {

            @Override
            public void onSuccess(Object string) {
                // A late response after detachment is dropped before it reaches preferences or
                // views.
                if (getActivity() == null) return;
                try {
                    LogUtils.i("当前收益返回的数据:" + string.toString());
                    // 获得json对象解析字符串
                    JSONObject json = new JSONObject(string.toString());
                    if ("1".equals(json.getString("status"))) {
                        JSONObject data = json.getJSONObject("data");
                        // Stored as strings so the next call can show them immediately, before its
                        // own request returns.
                        SharedPerferenceUtil.getInstance(getActivity()).putString("todrmb", data.getString("todrmb"));
                        SharedPerferenceUtil.getInstance(getActivity()).putString("sumrmb", data.getString("sumrmb"));
                        SharedPerferenceUtil.getInstance(getActivity()).putString("surrmb", data.getString("surrmb"));
                        stv_today_ear.setValue(Double.parseDouble(data.getString("todrmb")));
                        stv_accumulated_earnings.setValue(Double.parseDouble(data.getString("sumrmb")));
                        stv_current_balance.setValue(Double.parseDouble(data.getString("surrmb")));

                        /**
                         * 显示快速提现按钮的逻辑(0表示隐藏,1表示不隐藏)
                         */
                        System.out.println("FragmentMainIncome.onCreateView====status_cash的值是:" + data.getInt("status_cash"));
                        // 1 shows the withdraw image and label and starts the shake; 0 clears the
                        // animation and hides both; any other value leaves them as they were.
                        mShowFastWith = data.getInt("status_cash");
                        if (mShowFastWith == 1) {
                            mImgvFastWithDraw.setVisibility(View.VISIBLE);
                            tv_kstx.setVisibility(View.VISIBLE);
                            startFastWithdrawAnim();
                        } else if (mShowFastWith == 0) {
                            /**隐藏立即提现按钮*/
                            mImgvFastWithDraw.clearAnimation();
                            tv_kstx.setVisibility(View.GONE);
                            mImgvFastWithDraw.setVisibility(View.GONE);
                        }
                        System.out.println("FragmentMainIncome.onCreateView====2222mShowFastWith的值是:" + mShowFastWith);

                        // When regVersion is "1", bean7 is appended once; because the same bean7
                        // instance is added each time, contains finds it on later refreshes and
                        // the list never gains a duplicate.
                        if (data.getString("regVersion").equals("1")) {
                            if (!mDatas2.contains(bean7)) {
                                mDatas2.add(bean7);
                                mRecyclerViewAdapter2.notifyDataSetChanged();
                            }
                        }



						/* 中秋红包 */
                        JSONObject middata = json.getJSONObject("zq");
                        // Acts only when actStatus is 1: zq_task 0 starts MIdauService with
                        // acttime and grade, and zq_task 1 shows iv_mid_money and stores zq_num. A
                        // missing zq object throws JSONException here, after the figures and
                        // buttons above are already updated.
                        if (middata.getInt("actStatus") == 1) {

                            // 是否开启红包项目
                            if (middata.getInt("zq_task") == 0) {
                                Intent in = new Intent(getActivity(), MIdauService.class);
                                in.putExtra("acttime", middata.getString("acttime"));
                                in.putExtra("grade", middata.getString("grade"));
                                LogUtils.i("acttime" + middata.get("acttime"));
                                getActivity().startService(in);
                            }

                            if (middata.getInt("zq_task") == 1) {
                                iv_mid_money.setVisibility(View.VISIBLE);
                                zq_num = middata.getInt("zq_inviter_sum");
                            }
                        }

                    } else {
                        // 失败
                        getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        // On any status other than "1", LoginActivity is started first and then
                        // the host activity is finished.
                        getActivity().finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    @OnClick({R.id.rl_main_top, R.id.iv_bell, R.id.img_fast_withdraw, R.id.iv_mid_money})
    public void onClick(View view) {
        // Handles the four ids listed in @OnClick, which ViewUtils binds during inject.
        switch (view.getId()) {
            case R.id.rl_main_top:
                startActivity(new Intent(getActivity(), RewardDetailActivity.class));
                break;
            case R.id.iv_bell:
                ((NewMainActivity) getActivity()).openDrawerLayout();
                MobclickAgent.onEvent(getActivity(), "iv_bell");
                break;
            case R.id.img_fast_withdraw:
                startActivity(new Intent(getActivity(), FastWithdrawActivity.class));
                break;
            case R.id.iv_mid_money:
                // Asks the earnings endpoint again instead of using the stored zq_num, so the
                // opened screen receives the current zq_inviter_sum and grade.
                HttpFactory.createHttpManager().POSTHttp(null, null, "http://api.lockscreen.example/zcsv3.4/earning.php", new RequestCallback() {

                    @Override
                    public void onSuccess(Object string) {
                        try {
                            JSONObject json = new JSONObject(string.toString());
                            if ("1".equals(json.getString("status"))) {
						/* 中秋红包 */
                                JSONObject middata = json.getJSONObject("zq");
                                if (middata.getInt("actStatus") == 1) {
                                    // Nothing opens unless both actStatus and zq_task are 1 in
                                    // this fresh response.
                                    if (middata.getInt("zq_task") == 1) {
                                        zq_num = middata.getInt("zq_inviter_sum");
                                        Intent in = new Intent(getActivity(), MidautumnActivity.class);
                                        in.putExtra("zq_inviter_sum", zq_num);
                                        in.putExtra("iscutred", true);
                                        in.putExtra("grade", middata.getString("grade"));
                                        LogUtils.i("grade" + middata.getString("grade"));
                                        startActivity(in);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
                break;

            default:
                break;
        }


    }

    /**
     * 广播
     */
    private BroadcastReceiver midaure = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.intent.action.midau":
                    LogUtils.i("中秋广播" + context);
                    Intent in = new Intent(context, MidComeRedActivity.class);
                    in.putExtra("comeforservice", true);
                    in.putExtra("grade", intent.getStringExtra("grade"));
                    // NEW_TASK lets the launch work without relying on context being an activity.
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(in);
                    break;

                case "android.intent.action.midauback":
                    break;

                // Both update actions fall through to the same refresh: cached figures first, then
                // the server request.
                case "com.veldatia.mylockscreen.action.UPDATE_MAIN_DATA":
                case "com.veldatia.mylockscreen.ui.WebActivity.UPDATE.BANNER.DATA":
                    initHadMoney();
                    break;
            }

        }
    };

    /**
     *
     * 铃铛动画开始，停止
     *
     */

    public void startBellAnim() {
        // Rocks the view between -4 and 4 degrees around a pivot at half its width and a fifth of
        // its height; CycleInterpolator(4) gives four swings in each 600 ms run, repeating
        // indefinitely after a 1.5 s start offset.
        RotateAnimation animation = new RotateAnimation(-4f, 4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.2f);
        animation.setDuration(600);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(RotateAnimation.REVERSE);
        animation.setStartOffset(1500L);
        iv_bell.startAnimation(animation);
    }

    public void stopBellAnim() {
        // Stops the rocking that startBellAnim started.
        iv_bell.clearAnimation();
    }

    /**
     * 按钮图标集合
     */
    List<MainIconBean> mDatas1 = new ArrayList<>();
    /**
     * Lower grid items; their order matters because onItemClick switches on positions, and
     * initHadMoney may append bean7 after the adapter is created.
     */
    List<MainIconBean> mDatas2 = new ArrayList<>();


    /**
     * Kept as a single field so initHadMoney can test contains before adding it; its title "新手任务"
     * is the text checkJump compares against.
     */
    MainIconBean bean7 = new MainIconBean(R.drawable.homepage_xinshouwenwu_icon, "新手任务", R.color.main_icon_newplayer_title, "新用户额外奖励");


    @Override
    public void onItemClick(int itme) {
        // Cases 0 to 3 are the fixed lower items; positions 4 and 5 hold the notification entry or
        // bean7 depending on what was added, so both go through checkJump. Positions above 5 do
        // nothing.
        switch (itme) {
            case 0:
                getActivity().startActivity(new Intent(getActivity(), LotteryActicity.class));
                MobclickAgent.onEvent(getActivity(), "rl_lottery");
                break;
            case 1:
                getActivity().startActivity(new Intent(getActivity(), ShareFriendActivity.class));
                MobclickAgent.onEvent(getActivity(), "rl_invitefriends");
                break;
            case 2:
                startActivity(new Intent(getActivity(), PunchActivity.class));
                break;

            case 3:
                Intent IntentFuli = new Intent(getActivity(), WebActivity.class);
                IntentFuli.putExtra("URL", "http://www.welfare.example/fuli/index.php");
                startActivity(IntentFuli);
                break;
            case 4:
                checkJump(4);
                break;
            case 5:
                checkJump(5);
                break;
        }

    }

    private void checkJump(int number) {
        // For example, with the notification entry at 4 and bean7 at 5, tapping 5 opens
        // NewPlayerTaskActivity and tapping 4 leads to the permission screen.
        if (mDatas2.get(number).getTitle().equals("新手任务")) {
            startActivity(new Intent(getContext(), NewPlayerTaskActivity.class));
        } else {
            // API level 18 is Android 4.3; the toast text states that below it this setting cannot
            // be turned on.
            if (Build.VERSION.SDK_INT < 18) {
                Toast.makeText(getActivity(), "您的设备系统版本低于Android 4.3,暂时开启不了此设置", Toast.LENGTH_SHORT).show();
            } else {
                SystemStateUtils.openNotifyReadPermissionActivity(getActivity());
                // OpenNotifyActivity is started 200 ms after the system permission screen is
                // requested, so it is launched after that screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(getActivity(), OpenNotifyActivity.class));
                    }
                }, 200);
            }
        }
    }


    /**
     * 弹出并开启快速提现的动画
     */
    private void checkIsFirstRegisterFastWithdraw() {
        // One-shot: only while IS_FIRST_REGISTER is true does it show the button and start the
        // shake, then it resets the flag so later calls do nothing.
        if (SharedPerferenceUtil.getInstance(getActivity()).getBoolean("IS_FIRST_REGISTER", false)) {
            mImgvFastWithDraw.setVisibility(View.VISIBLE);
            startFastWithdrawAnim();
            SharedPerferenceUtil.getInstance(getActivity()).putBoolean("IS_FIRST_REGISTER", false);
        }
    }

    public void startFastWithdrawAnim() {
        // Same rocking as startBellAnim, applied to the fast-withdraw image; initHadMoney clears
        // it when status_cash is 0.
        RotateAnimation animation = new RotateAnimation(-4f, 4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.2f);
        animation.setDuration(600);
        animation.setInterpolator(new CycleInterpolator(4));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(RotateAnimation.REVERSE);
        animation.setStartOffset(1500L);
        mImgvFastWithDraw.startAnimation(animation);
    }
}
