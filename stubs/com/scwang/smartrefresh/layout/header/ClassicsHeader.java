// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** A text header that says what the pull does. */
public class ClassicsHeader extends TextView implements RefreshHeader {
    public static String REFRESH_HEADER_PULLING = "pull to refresh";
    public static String REFRESH_HEADER_REFRESHING = "refreshing...";
    public static String REFRESH_HEADER_LOADING = "loading...";
    public static String REFRESH_HEADER_RELEASE = "release to refresh";
    public static String REFRESH_HEADER_FINISH = "refreshed";
    public static String REFRESH_HEADER_FAILED = "refresh failed";
    public static String REFRESH_HEADER_SECONDARY = "release to second floor";
    public static String REFRESH_HEADER_UPDATE = "'Last update' M-d HH:mm";

    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(REFRESH_HEADER_PULLING);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        return this;
    }

    public ClassicsHeader setTextSizeTitle(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public ClassicsHeader setTextSizeTime(float size) {
        // The size is ignored because this header has no last-update time line, unlike the
        // library's header, which shows one below the title.
        return this;
    }

    public ClassicsHeader setAccentColor(int color) {
        setTextColor(color);
        return this;
    }
}
