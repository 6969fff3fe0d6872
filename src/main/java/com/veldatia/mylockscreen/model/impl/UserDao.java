/*
 * Declares one avatar operation that takes a Context, an ImageView, a URL and a target, and
 * returns a String.
 */
package com.veldatia.mylockscreen.model.impl;

import android.content.Context;
import android.widget.ImageView;

public interface UserDao {

    String downAvatar(Context context, ImageView imageView, String avatarUrl, String target);


}
