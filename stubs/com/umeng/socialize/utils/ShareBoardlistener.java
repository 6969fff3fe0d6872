// Stand-in for the Umeng share-board callback (com.umeng.socialize.utils.ShareBoardlistener), which no registry
// serves: a plain stand-in (interface).
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia);
}
