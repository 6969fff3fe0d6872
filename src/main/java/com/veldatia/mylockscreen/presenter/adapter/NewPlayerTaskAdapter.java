/*
 * Builds a new-player task list that mixes three kinds of row, chosen by each bean's type: 0
 * inflates a header, 2 inflates a follow-on section, and any other type gets a task row with
 * description text and an action button. The button's jump code either broadcasts a page switch to
 * the main screen and closes this Activity, or starts the lottery, share, punch or fast-withdraw
 * screen.
 */
package com.veldatia.mylockscreen.presenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.NewPlayerTaskBean;
import com.veldatia.mylockscreen.ui.FastWithdrawActivity;
import com.veldatia.mylockscreen.ui.LotteryActicity;
import com.veldatia.mylockscreen.ui.PunchActivity;
import com.veldatia.mylockscreen.ui.ShareFriendActivity;

import java.util.List;

public class NewPlayerTaskAdapter extends BaseAdapter {

    private Context mContext;
    private List<NewPlayerTaskBean> mData;
    /**
     * Stays null until the first getView, which assigns it again on every call.
     */
    private LayoutInflater mLayoutInflater = null;

    public NewPlayerTaskAdapter(Context context, List<NewPlayerTaskBean> mData) {
        mContext = context;
        this.mData = mData;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        mLayoutInflater = LayoutInflater.from(mContext);

        // Header and type-2 rows are inflated fresh each time, ignore convertView and carry no
        // tag.
        if (mData.get(position).getType() ==0) {//头部
            convertView = mLayoutInflater.inflate(R.layout.layout_newplayertask_head, parent, false);

        } else if (mData.get(position).getType() ==2) {
            convertView = mLayoutInflater.inflate(R.layout.layout_newplayertask_next, parent, false);

        } else {
            // A recycled header or type-2 view has a null tag, so it is dropped and a task row is
            // inflated; only task rows are actually reused.
            ViewHolder    viewHolder ;
            //每次创建view优化的步骤；复用的头部等视图没有ViewHolder，需重新创建
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.layout_newplayertask_item, parent, false);

                viewHolder.itemdescribe  = (TextView) convertView.findViewById(R.id.tv_newplayertask_item);
                viewHolder.itembutton  = (Button) convertView.findViewById(R.id.bt_newplayertask_item);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            viewHolder.itemdescribe.setText(mData.get(position).getTaskDescribe());
            viewHolder.itembutton.setText(mData.get(position).getButtonText());

            viewHolder.itembutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=null;
                    // An unknown code does nothing, and a null code throws NullPointerException
                    // from the string switch.
                    switch (mData.get(position).getTaskJumpType()) {
                        // Codes 1 and 2 send the main-jump broadcast with page "0" or "2" and then
                        // finish mContext, so mContext has to be an Activity or the cast throws
                        // ClassCastException.
                        case "1":
                            intent=new Intent("com.veldatia.mylockscreen.ui.NewMainActivity.ACTION_MAIN_JUMP");
                            intent.putExtra("page","0");
                            mContext.sendBroadcast(intent);
                            ((Activity)mContext).finish();
                            break;
                        case "2":
                            intent=new Intent("com.veldatia.mylockscreen.ui.NewMainActivity.ACTION_MAIN_JUMP");
                            intent.putExtra("page","2");
                            mContext.sendBroadcast(intent);
                            ((Activity)mContext).finish();
                            break;
                        case "3"://转盘
                            mContext.startActivity(new Intent(mContext, LotteryActicity.class));
                            break;
                        case "4"://转发
                            mContext.startActivity(new Intent(mContext, ShareFriendActivity.class));
                            break;
                        case "5"://打卡
                            mContext.startActivity(new Intent(mContext, PunchActivity.class));
                            break;
                        case "6"://闪电提现
                            // On type-3 rows code 6 does nothing; other task rows open
                            // FastWithdrawActivity.
                            if (mData.get(position).getType() != 3) {
                                mContext.startActivity(new Intent(mContext, FastWithdrawActivity.class));
                            }
                            break;
                    }
                }
            });

            // Type 3 gets the selector_newplayertask_btn_out drawable and every other task row the
            // red color, which resets whatever background a recycled row had.
            if (mData.get(position).getType() == 3) {
                viewHolder.itembutton.setBackground(mContext.getResources().getDrawable(R.drawable.selector_newplayertask_btn_out));
            } else {
                viewHolder.itembutton.setBackgroundResource(R.color.red);
            }

        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    static class ViewHolder{
        TextView itemdescribe ;
        Button itembutton ;
    }

}
