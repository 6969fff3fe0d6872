/*
 * Holds only a static weak reference to a Context and has no methods.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;

import java.lang.ref.WeakReference;

public class FeedbackUtil {
    private static WeakReference<Context> mContextRef;

}
