/*
 * Abstract BaseAdapter that serves counts and items from either a List or a String array and
 * leaves getView to subclasses; item ids are positions.
 */
package com.veldatia.mylockscreen.presenter.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter extends BaseAdapter {
    public List listData;//用于集合
    public String[] arrayData;//用于数组

    //带有参数的构造方法
    public MyBaseAdapter(List listData){
        this.listData = listData;
    }
    public MyBaseAdapter(String[] arrayData){
        this.arrayData = arrayData;
    }


    //获取条目总数
    @Override
    public int getCount() {
        //如果listData！=null,表示是用集合，则返回集合的长度
        return listData!=null?listData.size():arrayData.length;
    }

    /**
     * Here and in getCount the list wins when it is non-null; the array constructor leaves it
     * null, and with both null these calls throw NullPointerException.
     */
    @Override
    public Object getItem(int position) {
        //如果listData！=null,表示是用集合，则执行从集合中取数据
        return listData!=null?listData.get(position):arrayData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
