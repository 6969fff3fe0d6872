/*
 * Settings screen shown as a fragment. On the first onCreateView it inflates and injects its views
 * once, plays a reveal animation centred on the "x" and "y" arguments, and fetches a list of
 * common questions into a grid of buttons that open in WebActivity. Tapping the lock row flips
 * Constant.isLock, swaps the switch icon, asks NewMainActivity to start or stop the lock service,
 * and saves the flag under "islock", which MainReceiver reads back. The inflated view is cached in
 * rootView, so later onCreateView calls reuse it without loading data again.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.Question;
import com.veldatia.mylockscreen.presenter.adapter.MyBaseAdapter;
import com.veldatia.mylockscreen.ui.NewMainActivity;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.ui.view.ListItemRelativeLayout;
import com.veldatia.mylockscreen.ui.view.RevealLayout;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lirl_lock)
    private ListItemRelativeLayout lirl_lock;

    @ViewInject(R.id.rl_reveallayout)
    private RevealLayout rl_reveallayout;

    @ViewInject(R.id.gv_girdview)
    private GridView gv_girdview;

    @ResInject(id = R.dimen.setting_gridview_button_padding, type = ResType.Dimension)
    private float setting_gridview_button_padding;

    /**
     * Non-null after the first onCreateView, so returning to this fragment from the back stack
     * reuses the same views and skips initData.
     */
    private View rootView;

    /**
     * Filled only by the network callback. The grid adapter holds this same list, so positions in
     * getView index into it.
     */
    private List<Question> questionList;

    private BaseAdapter gridviewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection and data loading happen only on the first call; later calls return the cached
        // view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_setting, null);
            // Injection must come before initData, because the @ViewInject fields stay null until
            // this runs.
            ViewUtils.inject(this, rootView);
            initData();
        }
        return rootView;
    }

    private void initData() {
        tv_title.setText("设置");
        // The reveal listener is registered before the request starts, so the animation waits for
        // layout while the question list loads asynchronously.
        initRevealLayout();
        initQuestionList();
        // Constant.isLock is the in-memory flag shared with MainReceiver and LockService; the icon
        // reflects its value at view creation.
        if (Constant.isLock) {
            lirl_lock.getRightImageView().setImageResource(R.drawable.btn_setting_switch_on);
        } else {
            lirl_lock.getRightImageView().setImageResource(R.drawable.btn_setting_switch_off);
        }
    }

    private void initQuestionList() {
        // The adapter is created only after the server responds, so the grid stays empty until
        // then.
        questionList = new ArrayList<Question>();
        HttpFactory
                .createHttpManager()
                .GETHttp("http://api.example/v3.4/common_problem.php", null,
                        null, new RequestCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                try {
                                    LogUtils.i("服务器返回的数据：" + obj);
                                    JSONObject json = new JSONObject(obj.toString());
                                    // Only status "1" counts as success. Any other value shows the
                                    // server's message as a toast and leaves the grid without an
                                    // adapter.
                                    if ("1".equals(json.getString("status"))) {
                                        JSONArray jsonArray = json.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // A missing "name" or "url" throws JSONException,
                                            // which aborts the loop before the adapter is set;
                                            // entries added before the throw remain in the list.
                                            JSONObject question = new JSONObject(jsonArray.get(i).toString());
                                            questionList.add(new Question(question.getString("name"), question.getString("url")));
                                        }
                                        gridviewAdapter = new MyBaseAdapter(questionList) {
                                            @Override
                                            public View getView(final int position, View convertView, ViewGroup parent) {
                                                // A fresh button is inflated on every call without
                                                // using convertView, so each button carries its own
                                                // listener bound to its position.
                                                Button button = (Button) View.inflate(getActivity(), R.layout.layout_setting_gridview_button, null);
                                                button.setText(questionList.get(position).getName());
                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // 在应用内的网页界面打开问题链接
                                                        Intent intent = new Intent(getActivity(), WebActivity.class);
                                                        // The URL goes under "URL" with ISMAIN false. Unlike
                                                        // the help row below, no TITLE extra is passed.
                                                        intent.putExtra("URL", questionList.get(position).getUrl());
                                                        intent.putExtra("ISMAIN", false);
                                                        startActivity(intent);
                                                    }
                                                });
                                                return button;
                                            }
                                        };
                                        gv_girdview.setAdapter(gridviewAdapter);
                                    } else {
                                        ToastUtil.toastShort(getActivity(), json.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    private void initRevealLayout() {
        // Content starts hidden so nothing shows before the reveal runs.
        rl_reveallayout.setContentShown(false);
        rl_reveallayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the reveal run only on the first layout pass,
                // not on every later relayout.
                rl_reveallayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The caller must supply an arguments Bundle, or getArguments() returns null and
                // this line throws. Missing keys read as 0, which reveals from the top-left
                // corner.
                int x = getArguments().getInt("x");
                int y = getArguments().getInt("y");
                rl_reveallayout.show(x, y, 1000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * xUtils binds this method to clicks on the back icon, the lock row and the phone row once
     * ViewUtils.inject has run.
     */
    @OnClick({R.id.iv_left_icon, R.id.lirl_lock,R.id.lirl_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon:
                // 返回按钮
                getFragmentManager().popBackStack();
                break;
            case R.id.lirl_lock:
                ImageView imageView = lirl_lock.getRightImageView();
                // Toggle example: isLock true becomes false, the icon switches to off and the lock
                // service is stopped. The cast requires the host activity to be NewMainActivity,
                // or it throws ClassCastException.
                if (Constant.isLock) {
                    ToastUtil.toastShort(getActivity(), "锁屏已关闭");
                    // The flag is cleared before stopLockService runs, so LockService.onDestroy
                    // sees false and re-enables the keyguard instead of restarting itself.
                    Constant.isLock = false;
                    imageView.setImageResource(R.drawable.btn_setting_switch_off);
                    ((NewMainActivity) getActivity()).stopLockService();
                } else {
                    ToastUtil.toastShort(getActivity(), "锁屏已开启");
                    Constant.isLock = true;
                    imageView.setImageResource(R.drawable.btn_setting_switch_on);
                    ((NewMainActivity) getActivity()).startLockService();
                }
                // Saved after either branch, under the same key MainReceiver reads with a default
                // of true.
                SharedPerferenceUtil.getInstance(getActivity()).putBoolean("islock",Constant.isLock);
                break;
            case R.id.lirl_phone:
                Intent intent =new Intent(getActivity(),WebActivity.class);
                intent.putExtra("URL","http://api.example/help/");
                intent.putExtra("TITLE","360白名单");
                intent.putExtra("ISMAIN",false);
                startActivity(intent);
                break;
        }
    }
}
