/*
 * Syncs lock-screen ads. Each start reloads the local ad list from the database, posts the user id
 * to the server, and on a status "1" reply builds ADbean entries, saves the "reward" value in
 * preferences, and compares the two lists. Entries found only locally are deleted from the
 * database along with their cached background image; entries found only on the server are inserted
 * and their images downloaded. The service then stops itself.
 */
package com.veldatia.mylockscreen.presenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.veldatia.mylockscreen.model.bean.ADbean;
import com.veldatia.mylockscreen.util.Constant;
import com.veldatia.mylockscreen.util.Http.HttpFactory;
import com.veldatia.mylockscreen.util.Http.RequestCallback;
import com.veldatia.mylockscreen.util.database.DataBaseFactory;
import com.veldatia.mylockscreen.util.download.DownLockBgUtil;
import com.veldatia.mylockscreen.util.file.DevFileUtil;
import com.veldatia.mylockscreen.util.tool.SharedPerferenceUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockADService extends Service {
    /**
     * Assigned by getDataFromDB; compareList treats null as a first run with nothing stored.
     */
    public List<ADbean> localList = new ArrayList<>(); //从本地数据库获取的列表
    public List<ADbean> serverList = new ArrayList<>();  //服务器返回的列表数据
    /**
     * Both diff lists are built with List.contains, so membership depends on ADbean.equals.
     */
    public List<ADbean> deleteList = new ArrayList<>(); //需要删除的列表
    public List<ADbean> addList = new ArrayList<>();  //需要添加的列表

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        System.out.println("***************onCreate****************");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("***************onStartCommand****************");
        initData();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        System.out.println("***************onDestroy****************");
        addList=null;
        deleteList=null;
        localList=null;
        serverList=null;
        super.onDestroy();
    }

    private void initData() {
        // Fresh result lists for each start, so entries from an earlier sync are not applied
        // again.
        serverList = new ArrayList<>();
        deleteList = new ArrayList<>();
        addList = new ArrayList<>();
        getDataFromDB();
        // localList is assigned synchronously before the request is sent, so the callback compares
        // against the list read on this start.
        getDataFromServer();
    }

    private void getDataFromDB() {
        localList = DataBaseFactory.createDataBaseManager().select();
    }

    private void getDataFromServer() {
        String[] key = {"uid"};
        String[] value = {Constant.USER_UID};
        HttpFactory
                .createHttpManager()
                .POSTHttp(key, value, "http://api.example/v3.4/home/lockadlist.php",
                        new RequestCallback() {
                            @Override
                            public void onSuccess(Object obj) {
                                try {
                                    LogUtils.i("+++++++++" + obj.toString());
                                    JSONObject jsonObject = new JSONObject(obj.toString());
                                    if ("1".equals(jsonObject.getString("status"))) {
                                        JSONArray data = jsonObject.getJSONArray("data");
                                        // The reward is saved before the entries are parsed, so it
                                        // is stored even if a later entry fails to parse.
                                        SharedPerferenceUtil.getInstance(LockADService.this).putString("reward", jsonObject.getString("reward"));
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject child = new JSONObject(data.get(i).toString());
                                            ADbean temp = new ADbean();
                                            temp.setId(child.getString("ident"));
                                            temp.setLeftText(child.getString("new_eggall"));
                                            temp.setRightText("随机哦");
                                            // Id and name both come from "ident", so the download
                                            // name and the delete path agree: ident "7" gives
                                            // "7.jpg" in both.
                                            temp.setName(child.getString("ident"));
                                            temp.setType(child.getString("adtype"));
                                            temp.setURL(child.getString("rurl"));
                                            temp.setImageURL(child.getString("image"));
                                            // onDestroy nulls this list. A response arriving after
                                            // that gets a new list instead of a
                                            // NullPointerException.
                                            if (serverList == null) {
                                                serverList = new ArrayList<>();
                                            }
                                            serverList.add(temp);
                                        }
                                        // Comparison and stopSelf run only when status is "1" and
                                        // every entry parsed.
                                        compareList();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 将从服务器获取的列表和从本地获取的列表作比较，
     * 添加新的广告并删除服务器已去掉的广告
     */
    private void compareList() {
        //初次使用时localList应该为空
        if (localList == null) {
            //若本地没有数据，则将服务器中的列表插入数据库中
            addList = serverList;
            // addList becomes the same object as serverList, so every server entry is inserted and
            // downloaded.
            LogUtils.i("锁屏--1--addList" + addList);
        } else {
            // Example: local {A,B} and server {B,C} give deleteList {A} and addList {C}; B is left
            // untouched.
            for (int i = 0; i < localList.size(); i++) {
                LogUtils.i("锁屏--1-1-localList" + localList);
                if (!serverList.contains(localList.get(i))) {
                    deleteList.add(localList.get(i));
                    LogUtils.i("本地应该去掉 ：锁屏" + localList.get(i).getName());
                }
            }
            for (int i = 0; i < serverList.size(); i++) {
                if (!localList.contains(serverList.get(i))) {
                    addList.add(serverList.get(i));
                    LogUtils.i("本地应该添加 ：锁屏" + serverList.get(i).getName());
                }
            }
        }


        //先删后加：奖励变了的广告（同一ident）先删掉旧的一行，再插入新的
        if (deleteList != null) {
            LogUtils.i("锁屏--1-3-addList" + deleteList);
            DataBaseFactory.createDataBaseManager().deleteAd(deleteList);
            for (int i = 0; i < deleteList.size(); i++) {
                // The cached image path is DOWNIMAGEBG plus the ident-based id plus ".jpg".
                DevFileUtil.getInstance().deleteFile(Constant.DOWNIMAGEBG+deleteList.get(i).getId()+".jpg");
            }
        }

        if (addList != null) {
            DataBaseFactory.createDataBaseManager().insertlist(addList);
            LogUtils.i("锁屏--1-2-addList" + addList);
            for (int i = 0; i < addList.size(); i++) {
                DownLockBgUtil downLockBgUtil = new DownLockBgUtil(this, addList.get(i).getImageURL(), addList.get(i).Name + ".jpg");
                // run() is called directly, on the callback's thread, once for each entry in turn.
                downLockBgUtil.run();
            }
        }
        // Each start performs one sync; LockService starts this service again on the next
        // screen-off when a network is available.
        stopSelf();
    }



}
