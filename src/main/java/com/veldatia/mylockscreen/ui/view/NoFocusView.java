/*
 * ImageView with one public boolean, focusLocked, false at start, built only from XML attributes.
 */
package com.veldatia.mylockscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NoFocusView  extends ImageView {

    public boolean focusLocked=false;
    public NoFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
