// Stand-in for FlycoTabLayout, which no registry serves.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import com.flyco.tablayout.listener.CustomTabEntity;
import java.util.ArrayList;

/** Tabs with a title and an icon above it, the selected or unselected one. */
public class CommonTabLayout extends BaseTabLayout {
    private final ArrayList<CustomTabEntity> entities = new ArrayList<>();

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        entities.clear();
        entities.addAll(tabEntitys);
        clearTabs();
        for (CustomTabEntity entity : entities) addTab(entity.getTabTitle());
        updateTabSelection();
    }

    @Override
    protected void updateTabSelection() {
        super.updateTabSelection();
        for (int i = 0; i < tabs.size() && i < entities.size(); i++) {
            CustomTabEntity entity = entities.get(i);
            // The icon always sits above the title here; FlycoTabLayout also reads an icon gravity
            // attribute for other sides.
            tabs.get(i).setCompoundDrawablesWithIntrinsicBounds(0,
                    i == currentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
    }
}
