package com.zenledor.android.mm.business.mvp.model.bean.event

/** type: 0 fail, 1 success. */
class MdRewardEvent(var type: Int, var msg: String)
