// Stand-in for DanmukuLight (com.anbetter.danmuku), which no registry serves.
package com.anbetter.danmuku.model;

import android.graphics.drawable.Drawable;

/** One comment: its text and how it is drawn (sizes in pixels). */
public class DanMuModel {
    public int displayType;
    public int priority;
    public int marginLeft;
    public int textSize;
    public int textColor;
    public int textMarginLeft;
    public Drawable textBackground;
    public int textBackgroundPaddingLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingRight;
    public int textBackgroundPaddingBottom;
    public CharSequence text;
}
