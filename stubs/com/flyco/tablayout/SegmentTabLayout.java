// Stand-in for FlycoTabLayout, which no registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/** A segmented control of text tabs. */
public class SegmentTabLayout extends BaseTabLayout {
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        }
        clearTabs();
        for (String title : titles) addTab(title);
        updateTabSelection();
    }
}
