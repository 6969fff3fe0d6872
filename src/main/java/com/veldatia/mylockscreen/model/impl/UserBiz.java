/*
 * Model-layer contract that maps an avatar URL to a String result, given a Context and an
 * ImageView.
 */
package com.veldatia.mylockscreen.model.impl;

import android.content.Context;
import android.widget.ImageView;

/**
 * User业务接口，位于MVP的model层
 * 地位：M层的顶层接口
 */
public interface UserBiz {

        String loadAvatar(Context context, final ImageView imageView, String avatarUrl);

}
