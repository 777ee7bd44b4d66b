package com.zenledor.android.mm.business.mvp.model.bean.event

/** type: 0 start, 1 success, 2 progress, 3 fail. */
class MdDownloadEvent(var type: Int, var adId: String, var progress: Int = 0)
