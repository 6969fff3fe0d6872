/*
 * Forwards each HttpApiBiz call unchanged to an HttpApiDao from HttpApiDaoFactory, and keeps both
 * objects in static fields. creatHttpManageApi is what fills baseHttpApi, so the instance methods
 * depend on it having run once. GETToken maps to GetToken and getgetImageBitmap maps to
 * getImageBitmap; the other methods keep their names.
 */
package com.veldatia.mylockscreen.util.Http;

import android.graphics.Bitmap;

public class HttpManageApiImpl implements HttpApiBiz {

    private static HttpManageApiImpl httpBaseManageApiImpl = null;
    private static HttpApiDao baseHttpApi = null;

    public static HttpManageApiImpl creatHttpManageApi() {
        if (httpBaseManageApiImpl == null) {
            httpBaseManageApiImpl = new HttpManageApiImpl();
        }
        if (baseHttpApi == null) {
            baseHttpApi = HttpApiDaoFactory.createBaseHttpApi();
        }
        return httpBaseManageApiImpl;
    }

    @Override
    public void POSTHttp(String[] key, String[] value, String URL, RequestCallback callback) {
        baseHttpApi.POSTHttp(key, value, URL, callback);
    }

    @Override
    public void GETHttp(String URL, String[] key, String[] value, RequestCallback callback) {
        baseHttpApi.GETHttp(URL, key, value, callback);
    }

    @Override
    public void GETToken(RequestCallback callback) {
        baseHttpApi.GetToken(callback);
    }

    @Override
    public void upload(String url, String filePath, RequestCallback callback) {
        baseHttpApi.upload( url,filePath,callback );
    }

    @Override
    public void Imgupload(String url, String[] filePath, String[] value, String[] key, RequestCallback callback) {
        // The arguments keep the DAO's value-before-key order.
        baseHttpApi.Imgupload(url,filePath,value,key,callback);
    }

    @Override
    public Bitmap getgetImageBitmap(String url) {
        return baseHttpApi.getImageBitmap(url);
    }
}
