/*
 * Loads a list of fast-withdrawal tasks from the server and shows them in a ListView through
 * FastWithDrawListAdapter. The request is sent with no parameters as soon as the screen is
 * created. When the reply's status is not "1", the server's message is shown as a toast and the
 * list stays empty.
 */
package com.veldatia.mylockscreen.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.FastWithDrawBean;
import com.veldatia.mylockscreen.presenter.adapter.FastWithDrawListAdapter;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速提现：做完列表里的任务就能提现，列表来自服务器，每项的按钮打开该任务的页面
 */
public class FastWithdrawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_withdraw);
        setTitleBar("快速提现");
        final ListView list = (ListView) findViewById(R.id.lv_fast_withdraw);
        HttpFactory.createHttpManager().POSTHttp(null, null, "http://api.example/zcsv3.4/fastwithdraw.php", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // A malformed body, or a missing "status", "message" or "data" key, lands in
                    // the catch below and leaves the list without an adapter.
                    JSONObject json = new JSONObject(obj.toString());
                    if (!"1".equals(json.getString("status"))) {
                        ToastUtil.toastShort(FastWithdrawActivity.this, json.getString("message"));
                        return;
                    }
                    JSONArray rows = json.getJSONArray("data");
                    List<FastWithDrawBean.DataBean> data = new ArrayList<FastWithDrawBean.DataBean>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject o = rows.getJSONObject(i);
                        // Every field except status uses optString, which yields an empty string
                        // for an absent key. status uses getInt, so a single row without a numeric
                        // status throws, and the whole list is left unset rather than just that
                        // row.
                        data.add(new FastWithDrawBean.DataBean(o.optString("id"), o.optString("sort"), o.optString("softsize"),
                                o.optString("name"), o.optString("recommend"), o.optString("egg"), o.optString("logo"),
                                o.optString("mumayiadlevel"), o.optString("cooperation"), o.optString("novicetask"),
                                o.optString("tasktitle"), o.getInt("status"), o.optString("href")));
                    }
                    list.setAdapter(new FastWithDrawListAdapter(FastWithdrawActivity.this, data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
