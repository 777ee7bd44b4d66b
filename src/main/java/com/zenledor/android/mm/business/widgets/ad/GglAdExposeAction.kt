/*
 * Function object that uploads an exposure record for its ad to the shared presenter, stamped in
 * whole seconds; nothing is sent when no presenter is set.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

/**
 * 广告展示上传接口
 */
class GglAdExposeAction constructor(
    private val ad: RewardVideoEntity
) : () -> Unit {

    override fun invoke() {
        BusinessConstants.mAdPresenter?.let {
            it.uploadAdData(
                ad.adConfig.adid.toLong(), 2, ad.adConfig.location, System.currentTimeMillis() / 1000
            )
        }
    }

}
