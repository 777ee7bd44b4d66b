/*
 * A callable that reports a reward video click. It returns without reporting if no shared result
 * bean is set, otherwise it sends the bean's id with the current epoch-second time.
 */
package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * 签到激励视频点击
 */
internal object SignRewardVideoOnAdClick : () -> Unit {
    override fun invoke() {
        val uploadResultBean = BusinessConstants.uploadResultBean ?: return
        //上传广告数据
        BusinessConstants.mAdPresenter?.resultAdData(uploadResultBean.id, System.currentTimeMillis() / 1000, false, false, 0L)
    }
}
