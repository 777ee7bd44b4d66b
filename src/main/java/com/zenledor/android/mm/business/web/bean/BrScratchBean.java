package com.zenledor.android.mm.business.web.bean;

/**
 * 刮刮卡奖励: the number of matching patterns and the prize.
 */
public class BrScratchBean {

    private String win;
    private String amount;
    private String unit;

    public String getWin() {
        return win;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
