package com.veldatia.mylockscreen.util.Http;

import android.graphics.Bitmap;

/**
 * The layer that sends the requests (HttpApiDaoImpl): common device fields, signing, transport.
 */
public interface HttpApiDao {

    void POSTHttp(String[] key, String[] value, String URL, RequestCallback callback);

    void GETHttp(String URL, String[] key, String[] value, RequestCallback callback);

    /**
     * Named GetToken here but GETToken in HttpApiBiz.
     */
    void GetToken(RequestCallback callback);

    void upload(String url, String filePath, RequestCallback callback);

    void Imgupload(String url, String[] filePath, String[] value, String[] key, RequestCallback callback);

    /**
     * Named getImageBitmap here but getgetImageBitmap in HttpApiBiz.
     */
    Bitmap getImageBitmap(String url);
}
