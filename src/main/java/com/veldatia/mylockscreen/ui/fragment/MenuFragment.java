/*
 * Shows server messages grouped by date in an expandable list, fetches more pages as the list
 * reaches its end, pins the topmost date's header over the list, and offers a slide-up dialog that
 * deletes every loaded message. getMessage parses each page into keys (dates in first-seen order)
 * and map (date to messages). The nested adapter reads both by group index, so the two must always
 * hold the same dates. sb collects the ids of every loaded message as a comma list, which
 * deleteMessage sends. deleteMessage's success path and updateMessage clear keys, map, sb and page
 * together. The view setup and initData run once per fragment instance, because onCreateView
 * caches rootView.
 */
package com.veldatia.mylockscreen.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.a.a.c;
import com.veldatia.mylockscreen.ui.MainActivity;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.util.ac;
import com.veldatia.mylockscreen.util.ag;
import com.veldatia.mylockscreen.util.ak;
import com.veldatia.mylockscreen.util.d;
import com.veldatia.mylockscreen.vo.MessageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 侧边栏 Fragment
 */
public class MenuFragment extends Fragment {

    /**
     * Inflated once and reused across onCreateView calls, so injection and the first request are
     * not repeated.
     */
    private View rootView;
    /**
     * Kept from onCreateView for the adapter, which inflates child rows with it.
     */
    private LayoutInflater inflater;

    @ViewInject(R.id.elv_msg)
    ExpandableListView expandableListView;
    /**
     * Created in initData but attached to the list only when a successful page arrives in
     * getMessage.
     */
    MenuExpandableListAdapter adapter;

    /**
     * Floating copy of the topmost visible group's date. onScroll sets its text, visibility and
     * top margin to imitate a pinned header.
     */
    @ViewInject(R.id.tv_indicatorGroup)
    TextView indicatorGroup;

    /**
     * Empty-list placeholder. It is shown on every reset and hidden once a page brings at least
     * one message.
     */
    @ViewInject(R.id.iv_not_message)
    View iv_not_message;

    @ViewInject(R.id.view_bj)
    private View view_bj;
    /**
     * Clear-messages dialog, moved in and out by translationY animations rather than by visibility
     * changes.
     */
    @ViewInject(R.id.ll_clear_dialog)
    View ll_clear_dialog;
    @ViewInject(R.id.btn_cancel)
    private View btn_cancel;
    @ViewInject(R.id.btn_del)
    private View btn_del;

    //分组标记器的高度
    int indicatorGroupHeight;
    //分组的键（日期）
    List<String> keys = new ArrayList<>();
    //数据
    Map<String, List<MessageBean>> map = new HashMap<>();

    @ViewInject(R.id.iv_clear)
    private View iv_clear;

    /**
     * Total number of messages across all groups, recounted after each page. Added to the number
     * of dates, it gives the flat position of the last list row, which the load-more check uses.
     */
    int dataCount;

    /**
     * Id of the newest message, set only by updateMessageNewId and handed to ac.a(...).a under the
     * key message_new_id in onDestroy. It stays 0 if updateMessageNewId never found a message.
     */
    private int messageNewId;

    /**
     * The header dimens are read as float Dimension values and cast to int where they are used.
     */
    @ResInject(id = R.dimen.menu_expanlist_header_height, type = ResType.Dimension)
    private float expanlist_header_height;
    @ResInject(id = R.dimen.dimen_100_dip, type = ResType.Dimension)
    private float expanlist_header_width;
    @ResInject(id = R.dimen.menu_expanlist_header_offset_left, type = ResType.Dimension)
    private float menu_expanlist_header_offset_left;
    /**
     * Distance the clear dialog travels: it rests at translation 0 and is shown at minus this
     * height.
     */
    @ResInject(id = R.dimen.menu_ll_clear_dialog_height, type = ResType.Dimension)
    private float menu_ll_clear_dialog_height;
    @ResInject(id = R.dimen.fragment_menu_group_text_size, type = ResType.DimensionPixelSize)
    private float fragment_menu_group_text_size;

    /**
     * 删除消息拼接字符串
     */
    StringBuffer sb = new StringBuffer();
    //是否加载数据
    boolean isLoad = false;
    //加载更多时页码
    int page = 1;
    //当前显示组的索引
    int indicatorGroupPosition = -1;

    /**
     * 删除消息
     */
    private void deleteMessage() {
        // Sends the accumulated id list as idlist; for ids 5, 4 and 3 loaded over two pages, sb
        // holds 5,4,3. On success the local copy is dropped too: keys, map and sb are emptied and
        // page returns to 1, so the next request starts from the first page.
        c.a().a(new String[]{"idlist"}, new String[]{sb.toString()},
                "http://api.example/public/del_message.php",
                new com.veldatia.mylockscreen.b.c.c() {
                    @Override
                    public void onSuccess(String result) {
                        ag.b(getActivity(), result);
                        keys.clear();
                        map.clear();
                        sb.delete(0, sb.length());
                        page = 1;
                        // Refreshes the list against the now empty map, so getGroupCount returns
                        // 0.
                        adapter.notifyDataSetChanged();
                        iv_not_message.setVisibility(View.VISIBLE);
                        hideClearMsgDialog();
                    }
                });
    }

    /**
     * 加载消息
     *
     * @param page 加载更多时页码
     */
    final void getMessage(int page) {
        // Requests one page. The callback merges it into keys and map rather than replacing them,
        // so pages accumulate.
        c.a().a(new String[]{"page"}, new String[]{page + ""},
                "http://api.example/public/center_message.php",
                new com.veldatia.mylockscreen.b.c.b() {

                    @Override
                    public void onSuccess(Object string) {
                        try {
                            LogUtils.i("服务器返回的数据:" + string.toString());
                            JSONObject jsonObject = new JSONObject(string.toString());
                            String status = jsonObject.getString("status");
                            // Status 1 carries data and reopens paging. Status 0 marks that no
                            // further pages exist, so the scroll listener stops requesting more.
                            // Any other status changes nothing.
                            if ("1".equals(status)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    String key = json.getString("date");
                                    // A date already seen on an earlier page keeps its original
                                    // group position, and its new messages are appended after the
                                    // earlier ones.
                                    if (!keys.contains(key)) {
                                        keys.add(key);
                                    }
                                    JSONArray array = json.getJSONArray("data");
                                    List<MessageBean> list = new ArrayList<>();
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject msgJson = array.getJSONObject(j);
                                        MessageBean vo = new MessageBean();
                                        vo.setId(msgJson.getInt("id"));
                                        // Each id is prefixed by a comma, so the first batch
                                        // leaves one extra comma at the front of sb.
                                        sb.append("," + vo.getId());
                                        vo.setMessage(msgJson.getString("title"));
                                        vo.setUrl(msgJson.getString("logo"));
                                        vo.setDetailurl(msgJson.getString("url"));
                                        list.add(vo);
                                    }
                                    if (map.get(key) == null) {
                                        map.put(key, list);
                                    } else {
                                        map.get(key).addAll(list);
                                    }
                                }
                                // 去掉开头多余的逗号
                                if (sb.length() > 0 && sb.charAt(0) == ',') {
                                    // Example: an empty sb plus ids 5 and 4 gives ,5,4, which
                                    // becomes 5,4. A later page appends ,3 to give 5,4,3, so only
                                    // the first batch ever needs trimming.
                                    sb.deleteCharAt(0);
                                }

                                // The adapter is attached on the first successful page only; later
                                // pages just notify it of the larger data.
                                if (expandableListView.getAdapter() == null) {
                                    expandableListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                // Recounted from scratch because pages can extend existing groups.
                                // Every group is expanded so that every message occupies a row,
                                // which the load-more position arithmetic assumes.
                                dataCount = 0;
                                //展开全部
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    expandableListView.expandGroup(i);//展开Group
                                    dataCount += map.get(keys.get(i)).size();
                                }

                                if (dataCount > 0) {

                                    iv_not_message.setVisibility(View.GONE);

                                    // The newest message is the first message of the first date;
                                    // if its id exceeds d.m, the host MainActivity's message tip
                                    // view is shown. getActivity returns null once the fragment is
                                    // detached, which would otherwise make the cast and call fail.
                                    if (map.get(keys.get(0)).get(0).getId() > d.m) {
                                        if (getActivity() != null) {
                                            ((MainActivity) getActivity()).getMsgTipView().setVisibility(View.VISIBLE);
                                        }
                                    }

                                }

                                // Clearing isLoad lets the scroll listener request the next page.
                                isLoad = false;
                            } else if ("0".equals(status)) {
                                isLoad = true;
                            }

                        } catch (JSONException e) {
                            // A malformed response is only logged, and isLoad keeps the value the
                            // scroll listener set.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Tapping the pinned date hides the pin, collapses that group and selects its header row. The
     * clear icon and cancel button slide the dialog in and out. Delete sends a request only when
     * any messages are loaded; otherwise it just hides the dialog.
     */
    @OnClick({R.id.tv_indicatorGroup, R.id.iv_clear, R.id.btn_cancel, R.id.btn_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_indicatorGroup:
                // Stays -1 until onScroll first finds a group at the top of the list.
                if (indicatorGroupPosition != -1) {
                    indicatorGroup.setVisibility(View.GONE);
                    expandableListView.collapseGroup(indicatorGroupPosition);
                    expandableListView.setSelectedGroup(indicatorGroupPosition);
                }

                break;
            case R.id.iv_clear:
                showClearMsgDialog();
                break;
            case R.id.btn_cancel:
                hideClearMsgDialog();
                break;
            case R.id.btn_del:
                if (map.size() > 0) {
                    deleteMessage();
                } else {
                    hideClearMsgDialog();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            this.inflater = inflater;
            // Inflated with a null parent because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_menu, null);
            ViewUtils.inject(this, rootView);
            initData();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        //保存最新消息id
        ac.a(getActivity()).a("message_new_id", messageNewId);
        super.onDestroy();
    }

    /**
     * 实例化数据
     */
    private void initData() {
        // The first page is requested before the adapter and listeners are set up; the adapter is
        // attached in the response callback.
        getMessage(page);
        // An empty header row sits at flat position 0, so group and child rows start at 1. The
        // load-more check and the firstVisibleItem test in onScroll both count it.
        expandableListView.addHeaderView(new View(getActivity()));
        // Removes the default expand arrow from group rows.
        expandableListView.setGroupIndicator(null);
        adapter = new MenuExpandableListAdapter();
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // 加载更多（列表是头部视图，再每个日期一行组头和各条消息，最后一行的位置是日期数加消息数）
                if (view.getLastVisiblePosition() == keys.size() + dataCount && !isLoad) {
                    LogUtils.i("滑动底部，加载数据");
                    // Example: dates with 3 and 2 messages give these rows: header 0, date 1,
                    // messages 2 to 4, date 5, messages 6 and 7. Since 2 + 5 = 7 matches the last
                    // row, reaching row 7 loads the next page. isLoad is set so later scroll
                    // events do not repeat the request until a status 1 response clears it.
                    page++;
                    getMessage(page);
                    isLoad = true;
                }

                // The row under the list's top-left corner tells which date is on top. A child
                // index of -1 means that row is the group header itself, and its height is
                // recorded as the pin's height.
                int pointToPosition = view.pointToPosition(0, 0);
                if (pointToPosition != AdapterView.INVALID_POSITION) {
                    long the_group_expand_position_and_offset = expandableListView.getExpandableListPosition(pointToPosition);
                    int offset = ExpandableListView.getPackedPositionChild(the_group_expand_position_and_offset);
                    int position = ExpandableListView.getPackedPositionGroup(the_group_expand_position_and_offset);
                    if (offset == -1) {
                        View groupView = expandableListView.getChildAt(pointToPosition - expandableListView.getFirstVisiblePosition());
                        indicatorGroupHeight = groupView.getHeight();
                    }

                    // Until a group header has been measured the pin cannot be positioned, so
                    // nothing more is done.
                    if ((indicatorGroupHeight) == 0) {
                        return;
                    }
                    indicatorGroupPosition = position;
                    // A negative group is clamped to 0 so keys.get does not fail. After clamping,
                    // the equality test below is false and the pin is hidden.
                    if (indicatorGroupPosition < 0) {
                        indicatorGroupPosition = 0;
                    }
                    LogUtils.i("the_group_expand_position = " + indicatorGroupPosition);
                    indicatorGroup.setText(keys.get(indicatorGroupPosition));
                    // The pin shows only when the header row has scrolled off (firstVisibleItem is
                    // not 0) and the top group is expanded.
                    if (firstVisibleItem != 0 & (indicatorGroupPosition == position) && expandableListView.isGroupExpanded(position)) {
                        indicatorGroup.setVisibility(View.VISIBLE);
                    } else {
                        indicatorGroup.setVisibility(View.GONE);
                    }
                }

                // The top margin works out to -(indicatorGroupHeight - getHeight()), which pushes
                // the pin up as the next date's header approaches. With a 40 px header and the
                // next header's top at 25 px, the margin is -15. When no other group touches the
                // pin, the margin is 0.
                if (indicatorGroupPosition != -1) {
                    int showHeight = getHeight();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
                    layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
                    indicatorGroup.setLayoutParams(layoutParams);
                }
            }

            // Returns how much of the pin may stay visible. The row at y = indicatorGroupHeight is
            // checked: if it belongs to a different group, its top edge is the limit; otherwise
            // the limit is the full header height.
            private int getHeight() {
                int touchViewHeight = indicatorGroupHeight;
                int pointToPosition = expandableListView.pointToPosition(0, indicatorGroupHeight);
                if (pointToPosition != AdapterView.INVALID_POSITION) {
                    long the_group_expand_position_and_offset = expandableListView.getExpandableListPosition(pointToPosition);
                    int position = ExpandableListView.getPackedPositionGroup(the_group_expand_position_and_offset);
                    if (position != indicatorGroupPosition) {
                        View view = expandableListView.getChildAt(pointToPosition - expandableListView.getFirstVisiblePosition());
                        touchViewHeight = view.getTop();
                    }
                }
                return touchViewHeight;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the message's url in WebActivity under the extra URL, unless the url is
                // the string 0. The click is always reported as handled.
                MessageBean vo = map.get(keys.get(groupPosition)).get(childPosition);
                if (!vo.getDetailurl().equals("0")) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("URL", vo.getDetailurl());
                    startActivity(intent);
                }
                return true;
            }
        });
        // On API 10 and lower, a NineOldAndroids translation moves only the drawing, not where the
        // view receives touches, so touches on view_bj are forwarded to ll_clear_dialog.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            view_bj.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return ll_clear_dialog.dispatchTouchEvent(event);
                }
            });
        }
    }

    /**
     * 显示消息清理提示框
     */
    private void showClearMsgDialog() {
        // Slides the dialog from rest up by its own height over 500 ms.
        ObjectAnimator.ofFloat(ll_clear_dialog, "translationY", 0, -menu_ll_clear_dialog_height).setDuration(500).start();
    }

    /**
     * 隐藏消息清理提示框
     */
    final void hideClearMsgDialog() {
        // Animates from the shown offset back to rest over 500 ms, whatever the current offset is.
        ObjectAnimator.ofFloat(ll_clear_dialog, "translationY", -menu_ll_clear_dialog_height, 0).setDuration(500).start();
    }

    /**
     * Resets the same state that deleteMessage clears on success, then fetches page 1 again so the
     * list reflects the server's current messages.
     */
    public void updateMessage() {
        keys.clear();
        map.clear();
        sb.delete(0, sb.length());
        page = 1;
        adapter.notifyDataSetChanged();
        iv_not_message.setVisibility(View.VISIBLE);
        getMessage(1);
    }

    /**
     * Takes the id of the first message under the first date for onDestroy to store. With no dates
     * loaded, the previous value is kept.
     */
    public void updateMessageNewId() {
        if (keys != null && keys.size() > 0 && keys.get(0) != null) {
            messageNewId = map.get(keys.get(0)).get(0).getId();
        }
    }

    /**
     * Caches a child row's two views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_msg;
    }

    /**
     * Reads groups and children by index through keys into map, so group order is the order in
     * which dates were first received. getGroupCount uses map.size(), which equals keys.size()
     * because each date is added to both.
     */
    class MenuExpandableListAdapter extends BaseExpandableListAdapter {

        private MenuExpandableListAdapter() {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return map.get(keys.get(groupPosition)).get(childPosition);
        }

        /**
         * Ids are just positions, and hasStableIds reports false.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_menu_expanlist_itme, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageBean vo = map.get(keys.get(groupPosition)).get(childPosition);
            // Titles are parsed as HTML, so markup in a title is rendered rather than shown as
            // text.
            holder.tv_msg.setText(Html.fromHtml(vo.getMessage()));
            ak.a(getActivity()).display(holder.iv_icon, vo.getUrl());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return map.get(keys.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return map.get(keys.get(groupPosition));
        }

        @Override
        public int getGroupCount() {
            return map.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new TextView is built for every group row, ignoring convertView. The text size 12
            // is in sp, and the minimum width is ten times dimen_100_dip.
            TextView groupHeader = new TextView(getActivity());
            groupHeader.setTextSize(12.0F);
            groupHeader.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            groupHeader.setText(keys.get(groupPosition));
            groupHeader.setTextColor(Color.parseColor("#888888"));
            groupHeader.setBackgroundColor(Color.parseColor("#FAFAFA"));
            groupHeader.setMinHeight((int) expanlist_header_height);
            groupHeader.setMinWidth((int) (10 * expanlist_header_width));
            groupHeader.setGravity(Gravity.CENTER_VERTICAL);
            groupHeader.setPadding((int) menu_expanlist_header_offset_left, 0, 0, 0);
            return groupHeader;

        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private String getMapInKeyByPosition(int value) {
            String key = null;
            Set<Entry<String, List<MessageBean>>> entryset = map.entrySet();
            Iterator<Entry<String, List<MessageBean>>> iterator = entryset.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                if (value == i) {
                    Entry<String, List<MessageBean>> entry = iterator.next();
                    key = entry.getKey();
                    break;
                }
                i++;
            }

            return key;
        }
    }

}
