package com.veldatia.mylockscreen.util.Http;

import android.graphics.Bitmap;

/**
 * The app's HTTP calls, as HttpFactory hands them out; HttpManageApiImpl passes each one to an HttpApiDao.
 */
public interface HttpApiBiz {

    /**
     * key and value are parallel arrays: key[i] is sent with value[i].
     */
    void POSTHttp(String[] key, String[] value, String URL, RequestCallback callback);

    /**
     * The URL comes first here but last in POSTHttp.
     */
    void GETHttp(String URL, String[] key, String[] value, RequestCallback callback);

    void GETToken(RequestCallback callback);

    void upload(String url, String filePath, RequestCallback callback);

    void Imgupload(String url, String[] filePath, String[] value, String[] key, RequestCallback callback);

    /** Fetches an image on the calling thread (run it off the UI thread). */
    Bitmap getgetImageBitmap(String url);
}
