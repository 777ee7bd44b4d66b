/*
 * Plain data holder for a lottery result: a prize flag, an amount kept as text with its unit, and
 * bonus and ad flags. Accessors do no checking, so unset fields stay at Java's zero, null or
 * false.
 */
package com.zenledor.android.mm.business.web.bean;

public class BrLotteryBean {

    /**
     * isPrize : 1
     * amount : 6
     * unit : 收费
     * isBonus : true
     * showAd : true
     */

    private int isPrize;
    /**
     * Text rather than a number, so callers must parse it before doing arithmetic.
     */
    private String amount;
    private String unit;
    private boolean isBonus;
    private boolean showAd;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public int getIsPrize() {
        return isPrize;
    }

    public void setIsPrize(int isPrize) {
        this.isPrize = isPrize;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isIsBonus() {
        return isBonus;
    }

    public void setIsBonus(boolean isBonus) {
        this.isBonus = isBonus;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
}
