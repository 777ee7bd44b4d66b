package com.zenledor.android.mm.business.web.common;

public interface BrRewardVideoListener {

    void brRewardVideoClose(String brand);

    void brRewardVideoExpose(String brand);

    void brRewardVideoFailed(String brand, String type);

}
