/*
 * Carries a user's profile, balances and account status, and is Serializable so it can be passed
 * as one object. saveUserInfo writes the phone, Alipay, avatar, nickname, invite code and openid
 * fields to shared preferences under fixed keys. It also sets the global current invitation code,
 * so readers of those keys or that global see only what the last call stored.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import java.io.Serializable

/**用户信息 数据模型*/
data class User (
    /**昵称*/
    val nickname:String = "",
    /**手机号*/
    val phone:String = "",
    /**邀请码*/
    val inviteCode:String = "",
    /**钱包余额*/
    val balance:Double = 0.0,
    /**累计收徒收益*/
    val masterIncome:Float = 0f,
    /**金币余额*/
    val gold:Int = 0,
    /**累计收徒金币余额*/
    val masterGold:Int = 0,
    val registrationId:String = "",
    /**支付宝账号*/
    val alipayAccount:String = "",
    val alipayName:String = "",
    val avatar:String = "",
    val openid:String = "",
    var crosswordBalance:Int = 0,
    /**当前账户状态*/
    val status:Int = 0
):Serializable{
    /**
     * Balances, gold, registrationId and status are not persisted here; each call overwrites every
     * key with this instance's values, empty defaults included.
     */
    fun saveUserInfo(){
        //持久化缓存用户基本信息
        SharedPreUtil.putString("phone",phone)
        SharedPreUtil.putString("alipay_name",alipayName)
        SharedPreUtil.putString("alipay_account",alipayAccount)
        SharedPreUtil.putString("avatar",avatar)
        SharedPreUtil.putString("nick_name",nickname)
        SharedPreUtil.putString("invitation_code",inviteCode)
        //本地缓存用户信息
        SharedPreUtil.putString("open_id",openid)
        //更新全局的当前用户邀请码
        BusinessConstants.sCurrentUserInvitationCode = inviteCode
    }
}
