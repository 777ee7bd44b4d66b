package com.zenledor.android.mm.business.web.common;

/**
 * Results of BrInterstitialManager; brand is "csj" or "gdt".
 */
public interface BrInterstitialListener {

    void brInterstitialClose(String brand);

    void brInterstitialExpose(String brand);

    void brInterstitialFailed(String brand);

}
