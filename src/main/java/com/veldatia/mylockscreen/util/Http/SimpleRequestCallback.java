/*
 * Parses the raw response as JSON. Status "1" passes message to onSuccess(String), any other
 * status sends message to onFail, and a parse error sends a fixed network-error text.
 */
package com.veldatia.mylockscreen.util.Http;

import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleRequestCallback extends RequestCallback {

    @Override
    public void onSuccess(Object obj) {
        try {
            LogUtils.i("服务器返回数据:"+obj.toString());
            JSONObject json = new JSONObject(obj.toString());
            if ("1".equals(json.getString("status"))) {
                // The argument is a String, so this calls the abstract onSuccess(String) overload
                // and not this method.
                onSuccess(json.getString("message"));
            } else {
                onFail(json.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFail("网络连接失败，请检查网络后重试！");
        }
    }

    @Override
    public void onFail(Object obj) {
        super.onFail(obj);
    }

    public abstract void onSuccess(String message);
}
