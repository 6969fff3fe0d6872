// Stand-in for the Umeng share platforms (com.umeng.socialize.bean.SHARE_MEDIA), which no registry serves: a plain
// stand-in enum with the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS
}
