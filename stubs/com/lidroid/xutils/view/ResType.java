// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement.
package com.lidroid.xutils.view;

/**
 * Only three types; the xUtils ResType also has Color, Drawable, Integer and more.
 */
public enum ResType {
    String, Dimension, DimensionPixelSize
}
