package com.zenledor.android.mm.business.widgets.ad

import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * 广告点击上传接口
 */
val GglAdClickAction: () -> Unit = {
    BusinessConstants.mAdPresenter?.let { presenter ->
        BusinessConstants.uploadResultBean?.let { resultBean ->
            presenter.resultAdData(
                resultBean.id, System.currentTimeMillis() / 1000,
                false, false, 0
            )
        }
    }
}
