package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 签到日期和触发红包按钮
 */
class SignBean {
    //当前天数
    var day: String = "1天"
    //奖励多少个金币
    var reward: String = "0"
    //点击领取的按钮
    var isPacket = false
    //是否已经签到
    var isSign = false
}
