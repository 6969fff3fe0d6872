/*
 * Callback base for the HTTP layer: onSuccess is required, and onFail logs obj by default, so obj
 * must be non-null.
 */
package com.veldatia.mylockscreen.util.Http;

import com.lidroid.xutils.util.LogUtils;

public abstract class RequestCallback {
    public abstract void onSuccess(Object obj);

    public void onFail(Object obj){
        LogUtils.e(obj.toString());
    }
}
