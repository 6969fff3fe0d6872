package com.veldatia.mylockscreen.util.file;

/**
 * A running app process: its name (the package name for an app's main process) and whether it is in front.
 */
public class AndroidAppProcess {
    public final String name;
    public final int pid;
    /**
     * ProcessManager builds these only for foreground processes, so it always passes true.
     */
    public final boolean foreground;

    public AndroidAppProcess(String name, int pid, boolean foreground) {
        this.name = name;
        this.pid = pid;
        this.foreground = foreground;
    }
}
