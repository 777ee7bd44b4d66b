/*
 * Callbacks for a rewarded-video ad closing, being exposed or failing, each given a brand string
 * and AdConfig.
 */
package com.zenledor.android.mm.business.web.common;

import com.zenledor.android.thirdparties.ad.AdConfig;

public interface BrAdRewardVideoListener {

    void brAdRewardVideoClose(String brand, AdConfig adConfig);

    void brAdRewardVideoExpose(String brand, AdConfig adConfig);

    void brAdRewardVideoFailed(String brand, String type, AdConfig adConfig);

}
