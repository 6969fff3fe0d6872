// Stand-in for the Umeng update listener (com.umeng.update), which no registry serves: a plain stand-in (interface).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
