/*
 * Shows the newcomer task list. onCreate builds a fixed list of NewPlayerTaskBean items and hands
 * it to NewPlayerTaskAdapter, which fills the ListView lv_new_player_task. Nothing is fetched or
 * saved, and the list is rebuilt each time the activity is created.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.NewPlayerTaskBean;
import com.veldatia.mylockscreen.presenter.adapter.NewPlayerTaskAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手任务：每项任务的按钮带用户去做这项任务的界面（跳转类型见NewPlayerTaskAdapter）
 */
public class NewPlayerTaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_player_task);
        setTitleBar("新手任务");
        List<NewPlayerTaskBean> tasks = new ArrayList<NewPlayerTaskBean>();
        // This first entry has type 0 and empty text and button, unlike the six type-1 tasks after
        // it; the adapter decides how it is drawn.
        tasks.add(new NewPlayerTaskBean(0, "", "", "0"));
        tasks.add(new NewPlayerTaskBean(1, "下载试玩一个应用，赚取第一笔收益", "去赚钱", "1"));
        tasks.add(new NewPlayerTaskBean(1, "完成一次签到任务", "去签到", "2"));
        tasks.add(new NewPlayerTaskBean(1, "玩一次幸运抽奖", "去抽奖", "3"));
        tasks.add(new NewPlayerTaskBean(1, "邀请一位好友", "去邀请", "4"));
        tasks.add(new NewPlayerTaskBean(1, "完成一次每日打卡", "去打卡", "5"));
        tasks.add(new NewPlayerTaskBean(1, "体验一次闪电提现", "去提现", "6"));
        ((ListView) findViewById(R.id.lv_new_player_task)).setAdapter(new NewPlayerTaskAdapter(this, tasks));
    }
}
