// Stand-in for FlycoTabLayout, which no registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import java.util.ArrayList;
import java.util.List;

/** A row of equal tabs; a tap selects a tab and tells the OnTabSelectListener (shared by the three layouts). */
public abstract class BaseTabLayout extends LinearLayout {
    protected final List<TextView> tabs = new ArrayList<>();
    protected int currentTab;
    protected OnTabSelectListener listener;

    /**
     * Unlike FlycoTabLayout, which reads its tl_ attributes for text colours, sizes and the
     * indicator, this stub reads none, so those XML settings have no effect.
     */
    public BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    protected TextView addTab(String title) {
        final int position = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(v -> onTabClick(position));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
        return tab;
    }

    protected void clearTabs() {
        removeAllViews();
        tabs.clear();
    }

    protected void onTabClick(int position) {
        if (position != currentTab) {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position);
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    protected void updateTabSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            // The fixed greys replace the configurable colours, and no indicator is drawn under
            // the selected tab, unlike FlycoTabLayout.
            tab.setTextColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
