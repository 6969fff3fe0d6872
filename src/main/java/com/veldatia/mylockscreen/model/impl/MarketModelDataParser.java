/*
 * Builds one MarketModel from a JSON object string by reading a fixed list of keys with org.json
 * getters and passing each value to a setter; null or empty input yields null instead of a model.
 */
package com.veldatia.mylockscreen.model.impl;

import com.veldatia.mylockscreen.model.bean.MarketModel;

import org.json.JSONObject;

/**
 * 应用市场实体类解析器
 */
public class MarketModelDataParser {

    public  MarketModel    parse(String response) throws Exception {

        MarketModel    marketModel = null;

        // Only a non-empty string is parsed; text that is not a JSON object makes the JSONObject
        // constructor throw JSONException, which leaves through the throws clause.
        if(response!=null&&!response.equals("")&&response.length()>0) {

            //将网络解析出来的String类型    转换为JsonObject对象
            JSONObject jsonObject = new JSONObject(response);
            marketModel = new MarketModel();
            //解析内容
            marketModel.setId(jsonObject.getInt("id"));//主键ID
            marketModel.setLogo(jsonObject.getString("logo"));     //应用LOGO图片链接
            marketModel.setAppName(jsonObject.getString("title"));       //应用名称
            marketModel.setAppSize(jsonObject.getInt("size"));    //app大小
            marketModel.setLink(jsonObject.getString("link"));    //下载链接
            marketModel.setVersionCode(jsonObject.getLong("versionCode")); //app
            marketModel.setVersionName(jsonObject.getString("versionName"));  //app
            marketModel.setAppPackageName(jsonObject.getString("packageName")); //app

            marketModel.setSdkVersion(jsonObject.getInt("sdkVersion"));//SDK版本号
            marketModel.setStandbyMd5(jsonObject.getString("standbyMd5"));//MD5
            marketModel.setStandbyLink(jsonObject.getString("standbyLink"));//下载链接
            marketModel.setRecommend(jsonObject.getString("recommend"));//推荐文案
            marketModel.setScreenImg(jsonObject.getString("screenImg"));//引导界面图片URL
            marketModel.setLanguage(jsonObject.getString("language"));//投放的国家或者语言
            marketModel.setTypeName(jsonObject.getString("typeName"));//对应应用类型的名称
            marketModel.setIntroduction(jsonObject.getString("introduction"));

        }

        return marketModel;
    }

}
