/*
 * Shows server messages grouped by date in an expandable list, with a pinned group header, paging
 * on scroll, a slide-up clear dialog and a bell trigger. onCreateView injects views and resources
 * once and then calls initData, which requests page 1 and wires the scroll, child-click and touch
 * listeners. Each getMessage response appends to the shared keys, map and sb state, then refreshes
 * the adapter, which reads only that state. The clear dialog posts every id gathered in sb and
 * empties the list on success, while updateMessage resets the state and reloads from page 1.
 */
package com.veldatia.mylockscreen.presenter.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.MessageBean;
import com.veldatia.mylockscreen.ui.NotifyActivity;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.HttpApiBiz;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.Http.SimpleRequestCallback;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.veldatia.mylockscreen.util.tool.ToastUtil;
import com.veldatia.mylockscreen.util.tool.XUtilInstance;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {

    private View rootView;
    private LayoutInflater inflater;
    /**
     * Date labels in the order they first arrived; group position n shows keys.get(n), so every
     * entry must also be a key of map.
     */
    private List<String> keys = new ArrayList<>();
    /**
     * Messages per date label; getMessage appends later pages to an existing list instead of
     * replacing it.
     */
    private Map<String, List<MessageBean>> map = new HashMap<>();
    private MenuExpandableListAdapter adapter;
    /**
     * Comma-joined ids of all loaded messages, e.g. "7,5,3"; deleteMessage sends it as the idlist
     * value.
     */
    private StringBuffer sb = new StringBuffer();//存储id的各个数据
    /**
     * Guards paging: true while a page request is outstanding, and left true after a status "0"
     * reply so further scrolling sends no request.
     */
    private boolean isLoad = false;
    /**
     * Last requested page number; the scroll listener increments it before each request.
     */
    private int page = 1;
    /**
     * Total messages across all groups, recomputed after every successful response; zero blocks
     * paging on scroll.
     */
    private int dataCount;
    private int messageNewId;
    /**
     * Group shown in the pinned header, or -1 until the scroll listener first finds a group row at
     * the top.
     */
    private int indicatorGroupPosition = -1;

    @ViewInject(R.id.elv_msg)
    private ExpandableListView expandableListView;

    @ViewInject(R.id.tv_indicatorGroup)
    private TextView indicatorGroup;

    @ViewInject(R.id.ll_clear_dialog)
    private View ll_clear_dialog;

    @ViewInject(R.id.iv_clear)
    private View iv_clear;

    @ViewInject(R.id.btn_cancel)
    private View btn_cancel;

    @ViewInject(R.id.btn_del)
    private View btn_del;

    @ViewInject(R.id.view_bj)
    private View view_bj;

    @ViewInject(R.id.iv_not_message)
    private View iv_not_message;


    /**
     * Measured height of a group row, copied whenever a group row sits at the top edge; it sizes
     * the pinned header's push-up.
     */
    private int indicatorGroupHeight;

    /**
     * These dimension fields are filled by ViewUtils.inject in onCreateView, so they are 0 until
     * then.
     */
    @ResInject(id = R.dimen.menu_expanlist_header_height, type = ResType.Dimension)
    private float expanlist_header_height;

    @ResInject(id = R.dimen.dimen_100_dip, type = ResType.Dimension)
    private float expanlist_header_width;

    @ResInject(id = R.dimen.menu_expanlist_header_offset_left, type = ResType.Dimension)
    private float menu_expanlist_header_offset_left;

    @ResInject(id = R.dimen.menu_ll_clear_dialog_height, type = ResType.Dimension)
    private float menu_ll_clear_dialog_height;

    @ResInject(id = R.dimen.fragment_menu_group_text_size, type = ResType.DimensionPixelSize)
    private float fragment_menu_group_text_size;

    /**
     * rootView is kept across calls, so a re-created view returns the same tree and injection plus
     * initData run only once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            this.inflater = inflater;
            rootView = inflater.inflate(R.layout.fragment_menu, null);
            ViewUtils.inject(this, rootView);

            initData();
        }
        return rootView;
    }

    @OnClick({R.id.iv_clear, R.id.btn_del, R.id.btn_cancel, R.id.tv_indicatorGroup})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_indicatorGroup:
                // Tapping the pinned header collapses the group it names and scrolls to that
                // group's row; with no known group it does nothing.
                if (indicatorGroupPosition != -1) {
                    indicatorGroup.setVisibility(View.GONE);
                    expandableListView.collapseGroup(indicatorGroupPosition);
                    expandableListView.setSelectedGroup(indicatorGroupPosition);
                }
                break;
            case R.id.iv_clear://删除图片按钮
                Log.e("MenuFragment", "铃铛图片按钮-----");
                showClearMsgDialog();
                break;
            case R.id.btn_cancel://删除取消
                Log.e("MenuFragment", "删除取消-------");
                hideClearMsgDialog();
                break;
            case R.id.btn_del://删除
                // With no messages loaded nothing is posted and the dialog simply slides back
                // down.
                if (map.size() > 0) {
                    Log.e("MenuFragment", "删除-------");
                    deleteMessage();
                } else {
                    hideClearMsgDialog();
                }
                break;
        }
    }


    /**
     * Posts the ids in sb and, once the server answers, empties keys and map, shows the
     * empty-state image and hides the dialog; the reply text is shown as a toast.
     */
    private void deleteMessage() {
        Log.e("MenuFragment", "deleteMessage: ==========");
        HttpApiBiz httpManager = HttpFactory.createHttpManager();
        String url = "http://lockscreen.example/zcsv3.4/del_message.php";//删除消息
        String[] key = {"idlist"};
        String[] value = {sb.toString()};//需要删除的id
        httpManager.POSTHttp(key, value, url, new SimpleRequestCallback() {
            @Override
            public void onSuccess(String obj) {
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null and the UI work below must be skipped.
                if (getActivity() == null) return;
                ToastUtil.toastShort(getActivity(), obj);
                System.out.println("能走到这里吗....11111........");
                //清空数据
                keys.clear();
                map.clear();
                System.out.println("这里呢.....22222......");
                adapter.notifyDataSetChanged();
                System.out.println("还有这个.....33333.......");

                iv_not_message.setVisibility(View.VISIBLE);
                System.out.println("这个....444444........");
                //将对话框隐藏了
                hideClearMsgDialog();
                System.out.println("唉......55555.....");
            }
        });
    }

    /**
     * Slides the dialog up by its own height over 500 ms; the animation always starts from 0, so a
     * second call snaps it back before sliding.
     */
    private void showClearMsgDialog() {//显示删除对话框
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_clear_dialog, "translationY", 0, -menu_ll_clear_dialog_height).setDuration(500);
        objectAnimator.start();
    }

    /**
     * Reverse of showClearMsgDialog, always running from the raised offset back to 0.
     */
    private void hideClearMsgDialog() {//隐藏对话框
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(ll_clear_dialog, "translationY", -menu_ll_clear_dialog_height, 0).setDuration(500);
        objectAnimator.start();
    }

    /**
     * The page-1 request runs before the adapter exists; its callback reads adapter, which is
     * assigned synchronously below, and sets it on the list.
     */
    private void initData() {
        getMessage(page);
        // An empty header occupies flat position 0, which is why firstVisibleItem 0 hides the
        // pinned header and why a negative group position is clamped below.
        expandableListView.addHeaderView(new View(getActivity()));

        /**
         * 去掉默认的组指示箭头
         */
        expandableListView.setGroupIndicator(null);

        /**
         * 创建扩展列表的适配器
         */
        adapter = new MenuExpandableListAdapter();

        /**
         * 监听滑动到最后一个向服务器自动请求数据
         */
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /**
                 * 滑动到底部加载数据
                 */
                if (dataCount > 0 && view.getLastVisiblePosition() == totalItemCount - 1 && !isLoad) {
                    LogUtils.i("滑动底部，加载数据");
                    page++;
                    getMessage(page);
                    isLoad = true;
                }

                /**
                 * 专门为组指示器
                 */
                int npos = view.pointToPosition(0, 0);
                if (npos != AbsListView.INVALID_POSITION) {
                    long pos = expandableListView.getExpandableListPosition(npos);
                    int childPos = ExpandableListView.getPackedPositionChild(pos);
                    int groupPos = ExpandableListView.getPackedPositionGroup(pos);
                    // A child position of -1 means the top row is a group row (or the header), so
                    // its height is taken as the header height.
                    if (childPos == AbsListView.INVALID_POSITION) {
                        View groupView = expandableListView.getChildAt(npos - expandableListView.getFirstVisiblePosition());
                        indicatorGroupHeight = groupView.getHeight();
                    }

                    // Until a row with real height has been measured the header cannot be
                    // positioned, so the rest of this pass is skipped.
                    if (indicatorGroupHeight == 0) {
                        return;
                    }

                    indicatorGroupPosition = groupPos;
                    // For the header row getPackedPositionGroup returns -1, which is clamped to
                    // group 0.
                    if (indicatorGroupPosition < 0) {
                        indicatorGroupPosition = 0;
                    }
                    LogUtils.i("the_group_expand_position = " + indicatorGroupPosition);
                    indicatorGroup.setText(keys.get(indicatorGroupPosition));
                    // The pinned header appears only after scrolling off the top and only while
                    // the top group is expanded; the equality fails just when groupPos was
                    // negative and clamped.
                    if (0 != firstVisibleItem) {//就是第一个不显示
                        if (indicatorGroupPosition == groupPos && expandableListView.isGroupExpanded(groupPos)) {
                            indicatorGroup.setVisibility(View.VISIBLE);
                        } else {
                            indicatorGroup.setVisibility(View.GONE);
                        }
                    } else {
                        indicatorGroup.setVisibility(View.GONE);
                    }

                }
                // Pushes the pinned header up when the next group's row reaches it. Example:
                // height 40 and next group row top at 25 give topMargin -(40 - 25) = -15.
                if (indicatorGroupPosition != -1) {
                    int showHeight = getHeight();
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
                    layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
                    indicatorGroup.setLayoutParams(layoutParams);
                }
            }

            /**
             * 专门为组指示器
             * @return 组指示器可显示的高度
             */
            private int getHeight() {
                int showHeight = indicatorGroupHeight;
                int nEndPos = expandableListView.pointToPosition(0, indicatorGroupHeight);
                if (nEndPos != AbsListView.INVALID_POSITION) {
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


        //设置点击事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A non-empty body opens NotifyActivity with title and body; otherwise a detail
                // URL other than "0" opens WebActivity; returning true consumes the click either
                // way.
                MessageBean bean = map.get(keys.get(groupPosition)).get(childPosition);
                if (!bean.getBody().equals("")) {
                    showNotifyActivity(bean.getTitle(), bean.getBody());
                } else if (!bean.getDetailurl().equals("0")) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("URL", bean.getDetailurl());
                    startActivity(intent);
                }
                return true;
            }
        });

        // On API level 10 and below, touches on view_bj are handed to the clear dialog view.
        if (Build.VERSION.SDK_INT <= 10) {//低于10的
            view_bj.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return ll_clear_dialog.dispatchTouchEvent(event);
                }
            });
        }
    }

    /**
     * Posts the page number and merges the reply into keys, map and sb; every JSON lookup can
     * throw, and a missing key stops the rest of the parse at that point.
     */
    private void getMessage(int p) {

        HttpApiBiz httpManager = HttpFactory.createHttpManager();
        String url = "http://lockscreen.example/zcsv3.4/center_message.php";
        String[] key = {"page"};
        String page = "" + p;
        String[] values = {page};

        httpManager.POSTHttp(key, values, url, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (getActivity() == null) return;
                try {

                    LogUtils.i("侧边菜单服务器返回的数据:" + obj.toString());
                    JSONObject json = new JSONObject(obj.toString());

                    String status = json.getString("status");
                    if ("1".equals(status)) {
                        JSONArray jsonArray = json.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject datas = jsonArray.getJSONObject(i);//第一层的数据
                            String key = datas.getString("date");//日期
                            // A date already present, e.g. one spanning two pages, keeps its first
                            // position and only gains messages.
                            if (!keys.contains(key)) {
                                keys.add(key);
                            }

                            JSONArray data = datas.getJSONArray("data");
                            List<MessageBean> list = new ArrayList<>();
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject msgJson = data.getJSONObject(j);
                                MessageBean msg = new MessageBean();
                                msg.setId(msgJson.getInt("id"));
                                sb.append("," + msg.getId());//存索引
                                msg.setMessage(msgJson.getString("title"));
                                msg.setUrl(msgJson.getString("logo"));
                                msg.setDetailurl(msgJson.getString("url"));
                                msg.setBody(msgJson.getString("sys_body"));
                                msg.setTitle(msgJson.getString("sys_title"));

                                list.add(msg);
                            }
                            if (map.get(key) == null) {
                                map.put(key, list);
                            } else {
                                map.get(key).addAll(list);
                            }
                        }

                        //去掉开头的逗号
                        if (sb.length() > 0 && sb.charAt(0) == ',') {
                            sb.replace(0, 1, "");
                        }

                        // The first successful page installs the adapter; later ones only notify
                        // it.
                        if (expandableListView.getAdapter() == null) {
                            expandableListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // Every group is expanded on each response, and the same loop totals the
                        // message count used for paging.
                        dataCount = 0;
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            expandableListView.expandGroup(i);//展开列表
                            dataCount += map.get(keys.get(i)).size();//获取数量
                        }
                        if (dataCount > 0) {
                            iv_not_message.setVisibility(View.GONE);
                            // The first message of the first group is treated as the newest; if it
                            // beats Constant.MESSAGE_NEW_ID, it is stored as "SHOWBELL" and the
                            // income fragment found by its class-name tag starts its bell
                            // animation.
                            int newId = map.get(keys.get(0)).get(0).getId();
                            if (newId > Constant.MESSAGE_NEW_ID && getActivity() != null) {
                                SharedPerferenceUtil.getInstance(getContext()).putInteger("SHOWBELL", newId);

                                FragmentMainIncome fragmentMainIncome = (FragmentMainIncome) getActivity().getSupportFragmentManager().findFragmentByTag(FragmentMainIncome.class.getName());
                                fragmentMainIncome.startBellAnim();
                            }
                        }
                        //刷新是否请求成功
                        isLoad = false;
                    } else if ("0".equals(json.getString("status"))) {
                        //刷新是否请求成功
                        isLoad = true;
                    }
                    //轮询推送消息
                    JSONObject push = json.getJSONObject("pushmsg");
                    int pstatus = push.getInt("status");
                    if (pstatus == 1) {
                        for (int i = 0; i < json.getJSONObject("pushmsg").getJSONArray("data").length(); i++) {
                            JSONObject pushData = json.getJSONObject("pushmsg").getJSONArray("data").getJSONObject(i);
                            showNotifyActivity(pushData.getString("name"), pushData.getString("body"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 显示通知页，参数一：标题，参数二：内容
     */
    private void showNotifyActivity(String title, String formContent) {
        // Uses getActivity() without a null check, so callers must run while the fragment is
        // attached.
        Intent intent = new Intent(getActivity(), NotifyActivity.class);
        intent.putExtra("notify_title", title);
        intent.putExtra("notify_content", formContent);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // messageNewId stays 0 unless updateMessageNewId ran before destruction.
        SharedPerferenceUtil.getInstance(getActivity()).putInteger("message_new_id_1", messageNewId);
        super.onDestroy();
    }

    /**
     * 记录最新一条消息的id
     */
    public void updateMessageNewId() {
        // Needs at least one group with at least one message; it reads the same newest message as
        // the bell check.
        if (keys != null && keys.size() > 0 && keys.get(0) != null) {
            messageNewId = map.get(keys.get(0)).get(0).getId();
        }
    }

    /**
     * 清空消息，重新加载消息列表
     */
    public void updateMessage() {
        // Resets keys, map, the id buffer and page together so a reload starts from an empty
        // state, then requests page 1.
        keys.clear();
        map.clear();
        sb.delete(0, sb.length());
        page = 1;
        adapter.notifyDataSetChanged();
        iv_not_message.setVisibility(View.VISIBLE);
        getMessage(1);
    }

    /**
     * Reads keys and map directly; positions are plain indices, so ids are not stable and any
     * change to keys or map must be followed by notifyDataSetChanged.
     */
    private class MenuExpandableListAdapter extends android.widget.BaseExpandableListAdapter {

        private String getMapInKeyByPosition(int position) {
            Iterator<Map.Entry<String, List<MessageBean>>> iterator = map.entrySet().iterator();
            int i = 0;
            String key = null;
            while (iterator.hasNext()) {
                if (position == i) {
                    key = iterator.next().getKey();
                    break;
                }
                i++;
            }
            return key;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return map.get(keys.get(groupPosition));
        }

        @Override
        public int getGroupCount() {
            // Counts map entries, which matches keys.size() as long as every key added to keys
            // also gets a map entry.
            return map.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh TextView is built on every call and convertView is ignored, so group rows
            // are never recycled.
            TextView textView = new TextView(getActivity());
            textView.setTextSize(12);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setText(keys.get(groupPosition));
            textView.setTextColor(Color.parseColor("#888888"));
            textView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            textView.setMinHeight((int) expanlist_header_height);
            // The minimum width is ten times the injected 100dip dimension, enough to span the
            // list.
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
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder pattern: inflate once, cache the two child views in the tag, reuse
            // them when the row is recycled.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.layout_menu_expanlist_itme, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageBean msg = map.get(keys.get(groupPosition)).get(childPosition);
            // The title is rendered as HTML markup, not plain text.
            holder.tv_msg.setText(Html.fromHtml(msg.getMessage()));

            // Loads the message's logo URL into the icon through the shared BitmapUtils instance.
            XUtilInstance.getBitmapUtils(getActivity()).display(holder.iv_icon, msg.getUrl());//网络请求图片
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return map.get(keys.get(groupPosition)).size();

        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    private class ViewHolder {
        ImageView iv_icon;
        TextView tv_msg;
    }
}
