/*
 * Turns an avatar URL into a local file path; the constructor also obtains a UserDao from
 * UserDaoFactory.
 */
package com.veldatia.mylockscreen.model.impl;

import android.content.Context;
import android.widget.ImageView;

import com.veldatia.mylockscreen.util.Constant;

public class UserBizImpl implements UserBiz {

    private UserDao userDao;

    public UserBizImpl(Context context) {
        userDao = UserDaoFactory.createUserDao(context);
    }

    @Override
    public String loadAvatar(Context context, ImageView imageView, String avatarUrl) {

        // Example: a URL ending in "/a/b.png" gives SDCARD + package name + "/b.png"; a URL with
        // no "/" throws StringIndexOutOfBoundsException.
        String avatarLocalPath = Constant.SDCARD + context.getPackageName() + avatarUrl.substring(avatarUrl.lastIndexOf("/"), avatarUrl.length());

        return avatarLocalPath;
    }

}
