/*
 * Plain data holder for a reward prompt: a title and message text, an amount and its unit, a
 * currency type, and flags for showing the popup and enabling double reward. The accessors only
 * read and write fields, so unset values stay null, zero or false.
 */
package com.zenledor.android.mm.business.web.bean;

public class BrPhoneBean {

    /**
     * title : 奖励提示框
     * fragmentogram : 恭喜获得10元现金
     * number : 1
     * currency : 0 // 虚拟币
     * isBubble : true // 是否弹弹窗
     * isDouble : true  // 是否开启双倍奖励
     * unit: "",
     */

    private String title;
    private String fragmentogram;
    /**
     * Held as a String even though the sample value is numeric, so parse it before computing with
     * it.
     */
    private String number;
    private int currency;
    private boolean isBubble;
    private boolean isDouble;
    private String unit;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFragmentogram() {
        return fragmentogram;
    }

    public void setFragmentogram(String fragmentogram) {
        this.fragmentogram = fragmentogram;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public boolean isIsBubble() {
        return isBubble;
    }

    public void setIsBubble(boolean isBubble) {
        this.isBubble = isBubble;
    }

    public boolean isIsDouble() {
        return isDouble;
    }

    public void setIsDouble(boolean isDouble) {
        this.isDouble = isDouble;
    }
}
