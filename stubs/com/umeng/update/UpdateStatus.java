// Stand-in for the Umeng update status codes (com.umeng.update.UpdateStatus), which no registry serves: a plain
// stand-in class with the one status this stand-in reports.
package com.umeng.update;

public class UpdateStatus {
    /** There is no newer version. */
    public static final int No = 1;
}
