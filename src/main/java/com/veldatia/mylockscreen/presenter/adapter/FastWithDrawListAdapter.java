/*
 * Binds a list of quick-withdraw entries to rows that show a Glide-loaded logo, the app name, the
 * size and an action button. getView reuses rows through a ViewHolder stored in the view tag. Each
 * entry's status decides whether the button is red and opens WebActivity with the entry's href, or
 * gray and disabled.
 */
package com.veldatia.mylockscreen.presenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.FastWithDrawBean;
import com.veldatia.mylockscreen.ui.WebActivity;
import com.bumptech.glide.Glide;

import java.util.List;

//快速提现
public class FastWithDrawListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so edits to the caller's list appear after
     * notifyDataSetChanged; a null list makes getCount throw NullPointerException.
     */
    private List<FastWithDrawBean.DataBean> mDataBeen;
    private LayoutInflater mLayoutInflater;

    public FastWithDrawListAdapter(Context context, List<FastWithDrawBean.DataBean> mData) {
        mContext = context;
        mDataBeen=mData;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDataBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A holder is made only when a row is inflated; recycled rows already carry one in their
        // tag, and the cast below relies on that.
        if(convertView==null){
            ViewHolder viewHolder=new ViewHolder();
            convertView=mLayoutInflater.inflate(R.layout.layout_fast_withdraw_item,parent,false);
            viewHolder.img_fast_withdraw_item= (ImageView) convertView.findViewById(R.id.img_fast_withdraw_item);
            viewHolder.tv_app_name_fast_withdraw_item= (TextView) convertView.findViewById(R.id.tv_app_name_fast_withdraw_item);
            viewHolder.tv_app_softsize_fast_withdraw_item= (TextView) convertView.findViewById(R.id.tv_app_softsize_fast_withdraw_item);
            viewHolder.bt_app_jump_fast_withdraw_item= (Button) convertView.findViewById(R.id.bt_app_jump_fast_withdraw_item);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder= (FastWithDrawListAdapter.ViewHolder) convertView.getTag();
        Glide.with(mContext).load(mDataBeen.get(position).getLogo()).into(viewHolder.img_fast_withdraw_item);
        viewHolder.tv_app_name_fast_withdraw_item.setText(mDataBeen.get(position).getName());
        viewHolder.tv_app_softsize_fast_withdraw_item.setText(mDataBeen.get(position).getSoftsize());
        viewHolder.bt_app_jump_fast_withdraw_item.setText(mDataBeen.get(position).getTasktitle());

        //0 可点击跳转；1 置灰不可点击
        switch (mDataBeen.get(position).getStatus()) {
            // Status 0 enables a red button that launches WebActivity with the extra "URL"; status
            // 1 grays and disables it. Any other value leaves the button's color, enabled flag and
            // listener as the recycled row had them.
            case 0:
                viewHolder.bt_app_jump_fast_withdraw_item.setBackgroundResource(R.color.red);
                viewHolder.bt_app_jump_fast_withdraw_item.setEnabled(true);
                // A new listener is set on every bind and captures this row's position, so a
                // recycled row never opens an earlier item's href.
                viewHolder.bt_app_jump_fast_withdraw_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, WebActivity.class);
                        intent.putExtra("URL",mDataBeen.get(position).getHref());
                        mContext.startActivity(intent);
                        return;
                    }
                });
                break;
            case 1:
                // A click listener left by an earlier status-0 binding stays attached, but
                // setEnabled(false) keeps it from firing.
                viewHolder.bt_app_jump_fast_withdraw_item.setBackgroundColor(Color.GRAY);
                viewHolder.bt_app_jump_fast_withdraw_item.setEnabled(false);
                break;
        }
        return convertView;
    }

    private class ViewHolder{

        ImageView img_fast_withdraw_item;
        TextView tv_app_name_fast_withdraw_item;
        TextView tv_app_softsize_fast_withdraw_item;
        Button bt_app_jump_fast_withdraw_item;

    }

}
