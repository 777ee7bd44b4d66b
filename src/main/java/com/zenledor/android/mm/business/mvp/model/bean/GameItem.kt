package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Only stoptime, dyItem and abxItem may be null; every other field must be present. Unlike the
 * other beans here, this class does not implement Serializable.
 */
data class GameItem(
    val adid: String,            //任务Id
    val adlink: String,          //跳转地址
    val adname: String,          //名称
    val adnamecut: String,       //简要名称
    val adtype: Int,             //任务类型
    val appsize: String,         //文件大小
    val first_des: String,       //第一行描述
    val imgurl: String,          //图标链接地址
    val intro: String,           //介绍
    val issue: String,           //声明
    val longMoney: Int,          //赏金
    val magnitude: String,       //安装量级
    val showmoney: String,       //显示赏金
    val starttime: String,       //开始时间
    val stoptime: String?,       //截止时间
    val trialinfo: String,       //步骤
    val unit: String,            //单位
    val ustatus: String,         //状态
    val playinfo: String,         //步骤
    val pagename: String,        //包名
    val dyItem: DyGameItem?,     //巅峰任务数据
    val abxItem: AbxGameItem?   //安卓精选数据
)
