// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/** A text footer that says what the pull does. */
public class ClassicsFooter extends TextView implements RefreshFooter {
    public static String REFRESH_FOOTER_PULLING = "pull to load more";
    public static String REFRESH_FOOTER_RELEASE = "release to load more";
    public static String REFRESH_FOOTER_REFRESHING = "refreshing...";
    public static String REFRESH_FOOTER_LOADING = "loading...";
    public static String REFRESH_FOOTER_FINISH = "loaded";
    public static String REFRESH_FOOTER_FAILED = "load failed";
    public static String REFRESH_FOOTER_NOTHING = "no more data";

    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // The text stays the pulling string, while the library footer switches to its loading,
        // finished and failed strings as its state changes.
        setText(REFRESH_FOOTER_PULLING);
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        spinnerStyle = style;
        return this;
    }
}
