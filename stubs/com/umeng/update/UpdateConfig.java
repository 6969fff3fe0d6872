// Stand-in for the Umeng update config (com.umeng.update.UpdateConfig), which no registry serves: a plain stand-in
// class.
package com.umeng.update;

public class UpdateConfig {
    public static void setDebug(boolean debug) {
    }
}
