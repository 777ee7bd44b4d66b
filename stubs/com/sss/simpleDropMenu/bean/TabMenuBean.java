// Stand-in for SimpleDropMenu (com.sss.simpleDropMenu), which no registry serves.
package com.sss.simpleDropMenu.bean;

public class TabMenuBean {
    private final String menuTitle;
    private final boolean canClick;

    public TabMenuBean(String menuTitle, boolean canClick) {
        this.menuTitle = menuTitle;
        this.canClick = canClick;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public boolean isCanClick() {
        return canClick;
    }
}
