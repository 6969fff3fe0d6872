/*
 * Creates a new UserDaoImpl holding the given Context on every call.
 */
package com.veldatia.mylockscreen.model.impl;

import android.content.Context;

public class UserDaoFactory {

    public static UserDao createUserDao(Context ctx){
        return new UserDaoImpl(ctx);
    }

}
