/*
 * Holds one app's detail data, including game info, tab menus, reward and open type.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class AbxDetailData(
    val accountId: Int,
    val appKey: Int,
    val appName: String,
    val color: String,
    val create_time: String,
    val gameInfo: AbxDetailGameInfo,
    val gameNewUser: Int,
    val openType: Int,
    val os: String,
    val reward_cn: Int,
    val tabMenu: List<TabMenu>,
    val target_id: String,
    val userInfo: HashMap<String,String>?
)
