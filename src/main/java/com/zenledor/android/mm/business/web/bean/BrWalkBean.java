package com.zenledor.android.mm.business.web.bean;

/**
 * 走路奖励: tag is the bubble (0 the exchange, 1-3 the doublable ones, 4 the fourth).
 */
public class BrWalkBean {

    private int tag;
    private String amount;
    private String unit;

    public int getTag() {
        return tag;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
