/*
 * Uses the same binding scheme as MyRecyclerViewAdapter, but rows come from layout_main_icon_item1
 * and are held by MyRecyclerViewBeanHolder1, with its own MyRecyclerListener interface. Each
 * MainIconBean supplies the icon, title, title color and description, and row taps go to the
 * listener if one is set.
 */
package com.veldatia.mylockscreen.presenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldatia.mylockscreen.R;
import com.veldatia.mylockscreen.model.bean.MainIconBean;

import java.util.List;

//适配器
public class MyRecyclerViewAdapter1 extends RecyclerView.Adapter<MyRecyclerViewBeanHolder1>{
    public Context mContext;
    public LayoutInflater mLayoutInflater;//获取xml文件的平台
    public List<MainIconBean> mDatas;
    public MyRecyclerListener myRecyclerListener;

    public MyRecyclerViewAdapter1(Context mContext, List<MainIconBean> mDatas){
        this.mContext=mContext;
        // Stored without copying; after the caller edits this list, a notify call is needed before
        // the RecyclerView shows the change.
        this.mDatas=mDatas;
        mLayoutInflater=LayoutInflater.from(mContext);
    }

    @Override
    public MyRecyclerViewBeanHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
        //解析布局，并返回ViewHolder
        View mView = mLayoutInflater.inflate(R.layout.layout_main_icon_item1, parent, false);
        MyRecyclerViewBeanHolder1 mViewHolder = new MyRecyclerViewBeanHolder1(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyRecyclerViewBeanHolder1 holder, final int position) {

        holder.icon.setImageResource(mDatas.get(position).getImageId());
        holder.title.setText(mDatas.get(position).getTitle());
        // The title color value is treated as a resource id and looked up through the Context's
        // Resources.
        holder.title.setTextColor(mContext.getResources().getColor(mDatas.get(position).getTitleColor()));
        holder.describe.setText(mDatas.get(position).getDescribe());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs on each tap, so a listener set later still receives clicks;
                // the reported position is the one captured when this row was bound.
                if(myRecyclerListener!=null){
                    myRecyclerListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnMyRecyclerListener(MyRecyclerListener myRecyclerListener){
        this.myRecyclerListener=myRecyclerListener;
    }

    public interface MyRecyclerListener{

        void onItemClick(int position);

    }

}
