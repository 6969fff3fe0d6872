/*
 * Shows the user's earnings history as a list grouped by date, fetched one page at a time from the
 * server and appended as the user scrolls. getMessage fills the shared keys/map pair, attaches or
 * refreshes DetailExpandableListAdapter, and expands every group. The scroll listener uses that
 * all-expanded layout both to detect the bottom, which requests the next page, and to drive a
 * floating date banner (indicatorGroup) pinned over the top of the list. Each date group has a
 * single child row holding a two-column GridView whose cells are rendered by MyGridAdapter from a
 * string resource template.
 */
package com.veldatia.mylockscreen.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.presenter.adapter.MyBaseAdapter;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.tool.ScreenUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益明细
 */
public class RewardDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_not_message)
    private View iv_not_message;
    @ResInject(id = R.string.activity_reward_detail_text, type = ResType.String)
    private String activity_reward_detail_text;

    @ViewInject(R.id.elv_detail)
    private ExpandableListView expandableListView;

    /**
     * Group order, with one entry per date in the order first received; an index here is the group
     * position used by the adapter and by the floating banner.
     */
    private List<String> keys = new ArrayList<String>();
    /**
     * Detail rows for each date, each a map with "name" and "value"; a later page that repeats a
     * date appends to that date's list instead of replacing it.
     */
    private Map<String, List<Map<String, String>>> map = new HashMap<String, List<Map<String, String>>>();
    private DetailExpandableListAdapter adapter;

    @ResInject(id = R.dimen.activity_rewarddetail_expanlist_header_height, type = ResType.Dimension)
    private float activity_rewarddetail_expanlist_header_height;

    @ResInject(id = R.dimen.menu_expanlist_header_offset_left, type = ResType.Dimension)
    private float menu_expanlist_header_offset_left;

    @ResInject(id = R.dimen.dimen_100_dip, type = ResType.Dimension)
    private float expanlist_header_width;

    private StringBuffer sb = new StringBuffer();
    /**
     * Incremented before each request, so the first request asks for page 1.
     */
    private int page;
    /**
     * Guards the bottom-of-list trigger: it is set when a load fires, cleared only when a page
     * arrives with status "1", and left true after status "0", so no further pages are requested
     * after that.
     */
    private boolean isLoad = false;
    /**
     * Total detail rows across all dates, recomputed from scratch after each page and used only to
     * hide the empty-state view.
     */
    private int dataCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);
        ViewUtils.inject(this);
        initData();
    }


    private void initData() {
        tv_title.setText("收益明细");
        getMessage();
        // This empty header takes flat position 0, shifting every group and child row down by one;
        // the bottom check below counts on that.
        expandableListView.addHeaderView(new View(this));
        // Removes the default expand/collapse arrow from group rows.
        expandableListView.setGroupIndicator(null);
        adapter = new DetailExpandableListAdapter();
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //滑动到底部，加载（列表是头部视图，再每个日期一行组头、一行表格，最后一行的位置是日期数的两倍）
                if (view.getLastVisiblePosition() == keys.size() * 2 && !isLoad) {
                    System.out.println("滑动底部，加载数据");
                    getMessage();
                    isLoad = true;
                }

                //悬浮组头的显示
                int npos = view.pointToPosition(0, 0);
                // The row under the list's top-left corner decides which date the banner shows.
                if (npos != AdapterView.INVALID_POSITION) {
                    long pos = expandableListView.getExpandableListPosition(npos);
                    int childPos = ExpandableListView.getPackedPositionChild(pos);
                    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    // The height is measured only when the top row is a group row; child rows are
                    // grids of other heights.
                    if (childPos == -1) {
                        View groupView = expandableListView.getChildAt(npos - expandableListView.getFirstVisiblePosition());
                        indicatorGroupHeight = groupView.getHeight();
                    }
                    // Until a group row has been measured there is no height to offset by, so the
                    // banner is left as it is.
                    if (indicatorGroupHeight == 0) {
                        return;
                    }
                    indicatorGroupPosition = groupPos;
                    if (indicatorGroupPosition < 0) {
                        indicatorGroupPosition = 0;
                    }
                    LogUtils.i("the_group_expand_position = " + indicatorGroupPosition);
                    indicatorGroup.setText(keys.get(indicatorGroupPosition));

                    // At the very top of the list the real group row is visible, so the banner
                    // stays hidden.
                    if (firstVisibleItem != 0) {
                        if (indicatorGroupPosition == groupPos && expandableListView.isGroupExpanded(groupPos)) {
                            indicatorGroup.setVisibility(View.VISIBLE);
                        } else {
                            indicatorGroup.setVisibility(View.GONE);
                        }
                    } else {
                        indicatorGroup.setVisibility(View.GONE);
                    }
                }
                // A negative top margin slides the banner up as the next date arrives. For
                // example, a height of 60 and a showHeight of 45 give a margin of -15, hiding the
                // banner's top 15 pixels.
                if (indicatorGroupPosition != -1) {
                    //系统显示的悬浮option的实际高度
                    int showHeight = getHeight();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
                    layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
                    indicatorGroup.setLayoutParams(layoutParams);
                }
            }

            /**
             * 获取系统显示的悬浮option的实际高度
             * @return
             */
            private int getHeight() {
                // Probes the row at y = banner height; if it belongs to a different group, the
                // banner may only show down to that row's top. For example, with a height of 60
                // and the next date's row starting at 45, the method returns 45.
                int showHeight = indicatorGroupHeight;
                int nEndPos = expandableListView.pointToPosition(0, indicatorGroupHeight);
                if (nEndPos != AdapterView.INVALID_POSITION) {
                    long pos = expandableListView.getExpandableListPosition(nEndPos);
                    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    if (groupPos != indicatorGroupPosition) {
                        View viewNext = expandableListView.getChildAt(nEndPos - expandableListView.getFirstVisiblePosition());
                        showHeight = viewNext.getTop();
                    }
                }
                return showHeight;
            }
        });
    }


    /**
     * Pixel height of the last measured group row; it stays 0 until a row is measured, which skips
     * banner positioning.
     */
    private int indicatorGroupHeight;

    @OnClick({R.id.iv_left_icon, R.id.tv_indicatorGroup})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_icon:
                RewardDetailActivity.this.finish();
                break;
            case R.id.tv_indicatorGroup:
                // Tapping the banner collapses its date and scrolls that group's row to the top;
                // the banner is hidden because the real row is now on screen.
                if (indicatorGroupPosition != -1) {
                    indicatorGroup.setVisibility(View.GONE);
                    expandableListView.collapseGroup(indicatorGroupPosition);
                    expandableListView.setSelectedGroup(indicatorGroupPosition);
                }
                break;
        }
    }

    @ViewInject(R.id.tv_indicatorGroup)
    private TextView indicatorGroup;
    private int indicatorGroupPosition = -1; //定义一个变量保存当前应显示在悬浮条上的组的位置


    /**
     * Posts the next page number and merges the returned "data" array of {date, data:[{name,
     * value}]} entries into keys and map.
     */
    private void getMessage() {
        page++;
        HttpFactory.createHttpManager().POSTHttp(new String[]{"page"}, new String[]{page + ""}, "http://api.example/zcsv3.4//home/rewarddetail.php", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    LogUtils.i("服务器返回的数据:" + obj.toString());
                    JSONObject json = new JSONObject(obj.toString());
                    if ("1".equals(json.getString("status"))) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String key = jsonObject.getString("date");
                            // A date already present from an earlier page keeps its original place
                            // in the order.
                            if (!keys.contains(key)) {
                                keys.add(key);
                            }
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<Map<String, String>> listmap = new ArrayList<Map<String, String>>();
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject detailJson = data.getJSONObject(j);
                                Map<String, String> tempMap = new HashMap<String, String>();
                                tempMap.put("name", detailJson.getString("name"));
                                tempMap.put("value", detailJson.getString("value"));
                                listmap.add(tempMap);
                            }
                            // Every entry in keys gets a list in map, which the lookups in the
                            // expand loop below and in the adapters rely on.
                            if (map.get(key) == null) {
                                map.put(key, listmap);
                            } else {
                                map.get(key).addAll(listmap);
                            }
                        }
                        // The adapter is attached on the first successful page; later pages only
                        // refresh it.
                        if (expandableListView.getAdapter() == null) {
                            expandableListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        dataCount = 0;
                        // Expanding every group keeps the header-plus-two-rows-per-date layout
                        // that the bottom check counts on, and the same loop totals the detail
                        // rows.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);
                            dataCount += map.get(keys.get(i)).size();
                        }
                        // The empty-state view is hidden once any row exists; nothing here shows
                        // it again.
                        if (dataCount > 0) {
                            iv_not_message.setVisibility(View.GONE);
                        }
                        isLoad = false;
                    } else if ("0".equals(json.getString("status"))) {
                        isLoad = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each date is one group with exactly one child, a two-column grid listing all of that date's
     * rows.
     */
    private class DetailExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getGroup(int groupPosition) {
            return keys.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return keys.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new TextView is built on every call, so convertView is never reused for group
            // rows.
            TextView textView = new TextView(RewardDetailActivity.this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setText(keys.get(groupPosition));
            textView.setTextColor(Color.parseColor("#888888"));
            textView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            textView.setMinHeight((int) activity_rewarddetail_expanlist_header_height);
            // The minimum width is ten times the 100dip dimension.
            textView.setMinWidth((int) (expanlist_header_width * 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding((int) menu_expanlist_header_offset_left, 0, 0, 0);
            return textView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return map.get(keys.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                GridView gridView = new GridView(RewardDetailActivity.this);
                gridView.setNumColumns(2);
                gridView.setVerticalSpacing(ScreenUtil.dip2Px(RewardDetailActivity.this, 20));
                gridView.setPadding(0, ScreenUtil.dip2Px(RewardDetailActivity.this, 10), 0, 0);
                gridView.setGravity(Gravity.CENTER);
                gridView.setSelector(android.R.color.transparent);
                convertView = gridView;
            }
            // This rounds up to whole grid rows: 5 items give 5/2 + 1 = 3 rows, so the grid is
            // given 3 × 40dp to show every cell inside its list row.
            int rows = map.get(keys.get(groupPosition)).size() % 2 == 0 ? map.get(keys.get(groupPosition)).size() / 2 : (map.get(keys.get(groupPosition)).size() / 2 + 1);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2Px(RewardDetailActivity.this, 40) * rows);
            convertView.setLayoutParams(params);
            ((GridView) convertView).setAdapter(new MyGridAdapter(map.get(keys.get(groupPosition))));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One child per group: the whole date's grid.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return groupPosition == childPosition;
        }
    }

    private class MyGridAdapter extends MyBaseAdapter {

        public MyGridAdapter(List datas) {
            super(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            List<Map<String, String>> datas = listData;
            TextView textView = new TextView(RewardDetailActivity.this);
            // Fills the {title} and {money} placeholders of the string resource with the row's
            // name and value, then renders the result as HTML.
            String textstr = activity_reward_detail_text.replace("{title}", datas.get(position).get("name")).replace("{money}", datas.get(position).get("value"));
            textView.setText(Html.fromHtml(textstr));
            textView.setGravity(Gravity.CENTER);
            return textView;
        }
    }
}
