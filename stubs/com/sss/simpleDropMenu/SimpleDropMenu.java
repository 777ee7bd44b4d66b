// Stand-in for SimpleDropMenu (com.sss.simpleDropMenu), which no registry serves.
package com.sss.simpleDropMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.sss.simpleDropMenu.bean.TabMenuBean;
import java.util.ArrayList;
import java.util.List;

/** A row of menu tabs; tapping a tab drops its panel below the row, tapping again closes it. */
public class SimpleDropMenu extends LinearLayout {
    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<View> panels = new ArrayList<>();
    private int openTab = -1;

    public SimpleDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDropDownMenu(List<TabMenuBean> tabTexts, List<View> popupViews, View contentView) {
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tab count must equal popupViews.size()");
        }
        tabBar.removeAllViews();
        container.removeAllViews();
        tabs.clear();
        panels.clear();
        if (contentView != null) container.addView(contentView);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i).getMenuTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextColor(Color.parseColor("#333333"));
            if (tabTexts.get(i).isCanClick()) tab.setOnClickListener(v -> switchMenu(index));
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            View panel = popupViews.get(i);
            panel.setVisibility(GONE);
            container.addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            panels.add(panel);
        }
    }

    private void switchMenu(int index) {
        boolean open = openTab != index;
        closeAllMenu();
        if (open) {
            panels.get(index).setVisibility(VISIBLE);
            tabs.get(index).setSelected(true);
            openTab = index;
        }
    }

    public void setMenuTabText(int index, String text) {
        tabs.get(index).setText(text);
    }

    public void closeAllMenu() {
        for (int i = 0; i < panels.size(); i++) {
            panels.get(i).setVisibility(GONE);
            tabs.get(i).setSelected(false);
        }
        openTab = -1;
    }
}
