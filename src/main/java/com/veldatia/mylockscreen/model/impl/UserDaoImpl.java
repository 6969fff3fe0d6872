/*
 * Keeps the Context passed at construction; downAvatar ignores its arguments, including its own
 * Context parameter, and returns null for every call.
 */
package com.veldatia.mylockscreen.model.impl;

import android.content.Context;
import android.widget.ImageView;

public class UserDaoImpl implements UserDao {
    private Context context;

    public UserDaoImpl(Context ctx) {
        context = ctx;
    }

    @Override
    public String downAvatar(Context context, ImageView imageView, String avatarUrl, String target) {
        return null;
    }

}
