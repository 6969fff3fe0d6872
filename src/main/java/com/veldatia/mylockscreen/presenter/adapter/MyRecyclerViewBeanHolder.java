/*
 * Holds the icon, title and description views of one layout_main_icon_item row, plus the row root
 * that is used as the click target.
 */
package com.veldatia.mylockscreen.presenter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;

//需要显示的内容
public class MyRecyclerViewBeanHolder extends RecyclerView.ViewHolder {

    public ImageView icon;//图标
    public TextView title;//标题
    public TextView describe;//描述

    public View rootView;//总项

    public MyRecyclerViewBeanHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        // findViewById returns null if the inflated layout lacks these ids, and binding would then
        // throw NullPointerException.
        icon = (ImageView) itemView.findViewById(R.id.iv_main_icon);
        title = (TextView) itemView.findViewById(R.id.tv_main_title);
        describe = (TextView) itemView.findViewById(R.id.tv_main_describe);

    }

}
