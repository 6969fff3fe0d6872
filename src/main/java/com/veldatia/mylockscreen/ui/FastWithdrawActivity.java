package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.FastWithDrawBean;
import com.veldatia.mylockscreen.presenter.adapter.FastWithDrawListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速提现：做完列表里的任务就能提现，每项的按钮打开该任务的页面
 */
public class FastWithdrawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_withdraw);
        setTitleBar("快速提现");
        // no list comes from the server: the tasks are the app's own earning pages
        List<FastWithDrawBean.DataBean> data = new ArrayList<FastWithDrawBean.DataBean>();
        data.add(task("1", "下载试玩应用", "去赚钱", "http://app.example/zcsv3.4/earn.php"));
        data.add(task("2", "每日福利", "去领取", "http://www.welfare.example/fuli/index.php"));
        data.add(task("3", "积分兑换", "去兑换", "http://app.example/zcsv3.4/exchange.php"));
        ((ListView) findViewById(R.id.lv_fast_withdraw)).setAdapter(new FastWithDrawListAdapter(this, data));
    }

    private static FastWithDrawBean.DataBean task(String id, String name, String tasktitle, String href) {
        return new FastWithDrawBean.DataBean(id, id, "", name, "", "", null, "", "", "", tasktitle, 0, href);
    }
}
