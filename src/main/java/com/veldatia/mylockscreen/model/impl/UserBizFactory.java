/*
 * Creates a fresh UserBizImpl bound to the given Context on every call.
 */
package com.veldatia.mylockscreen.model.impl;

import android.content.Context;

public class UserBizFactory {

    /**
     * 工厂方法
     */
    public static UserBiz createUserBiz(Context ctx){
        return new UserBizImpl(ctx);
    }

}
