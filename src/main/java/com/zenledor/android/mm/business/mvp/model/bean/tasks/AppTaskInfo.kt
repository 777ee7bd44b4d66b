/*
 * Models one entry in a task list, built from either an AdData or a ClientSampleTaskData source.
 * Each secondary constructor copies the display fields from its source and then calls a private
 * price helper. Both helpers read the user ratios in BusinessConstants.mUser, so that user must be
 * set before the ClientSampleTaskData constructor runs. equals and hashCode derive identity from
 * source ids, the package name and id, and toString emits JSON.
 */
package com.zenledor.android.mm.business.mvp.model.bean.tasks

import com.fendasz.moku.planet.source.bean.ClientSampleTaskData
import com.google.gson.Gson
import com.mdad.sdk.mduisdk.common.AdData
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.AppsHighTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsEntity
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.thirdparties.feed.FeedData

import java.io.Serializable

class AppTaskInfo() : BaseMultiItemEntity(1, 1), Serializable {


    var newsData: NewsEntity? = null
    var feedData: FeedData? = null
    var highTask: AppsHighTaskBean? = null
    var isRead: Boolean = false
    var id: String = ""
    var appName: String = ""
    var appPkgName: String = ""
    var appLogoUrl: String = ""
    var appVersionCode = 1
    var appSlogan: String = ""
    var appSize: String = ""
    var appType: String = ""
    var description: String = ""
    var signDescription: String = ""
    var price: String = ""
    var date: String = ""
    var firstStepPrice: String = ""
    var secondStepPrice: String = ""
    var thirdStepPrice: String = ""
    var adlink: String = ""
    /**
     * Holds the source object from the ClientSampleTaskData constructor.
     */
    var mgBean: ClientSampleTaskData? = null
    /**
     * Holds the source object from the AdData constructor; equals and isMdJsTask check it.
     */
    var adData: AdData? = null

    constructor(obj: AdData) : this() {
        adData = obj
        id = obj.id ?: ""
        appName = obj.name ?: ""
        appPkgName = obj.package_name ?: ""
        appLogoUrl = obj.logo ?: ""
        appSize = obj.size ?: ""
        appType = obj.type ?: ""
        price = calculateMdPrice(obj)

        description = obj.description ?: ""
        signDescription = obj.sign_description ?: ""
        date = obj.date ?: ""
    }

    /**
     * Sets mItemType to 5 to mark this source. It leaves appPkgName empty, so equals between two
     * such entries compares ids.
     */
    constructor(obj: ClientSampleTaskData) : this() {
        mgBean = obj
        id = obj.taskId.toString()
        appName = obj.showName
        appLogoUrl = obj.icon
        description = obj.desc
        mItemType = 5
        price = calculateMgPrice(obj)
    }


    /**
     * Scales showMoney by the user's cpa mushroom ratio, passes it through getMoneyAlpha, then
     * formats it. It throws if mUser, ratio or cpa is null, or if showMoney is not numeric.
     */
    private fun calculateMgPrice(obj: ClientSampleTaskData): String {
        var singlePrice = obj.showMoney.toDouble()
        singlePrice = singlePrice * BusinessConstants.mUser!!.ratio!!.cpa!!.mushroom.toDouble()
        singlePrice = ConvertUtil.getMoneyAlpha(singlePrice)
        return ConvertUtil.keepThirdSmallPoint(singlePrice)
    }

    private fun calculateMdPrice(obj: AdData): String {
        // Without a user it returns the fixed string and leaves the three step prices empty.
        if (BusinessConstants.mUser == null) {
            return "0.000"
        } else {
            var uprice = obj.uprice
            var sign_price = obj.sign_price
            var singlePrice = 0.0
            var initSignPrice = 0.0
            var signPrices = sign_price?.split(",") ?: emptyList()
            if (signPrices.isNotEmpty() && signPrices[0].isNotEmpty()) {
                initSignPrice = signPrices[0].toDouble()
            }

            // The uprice ratio depends on the task type: SIGN tasks use the sign md ratio and all
            // other types use the cpa md ratio.
            var radio = 0.0
            if (obj.type == "SIGN") {
                radio = BusinessConstants.mUser!!.ratio!!.sign!!.md.toDouble()
            } else {
                radio = BusinessConstants.mUser!!.ratio!!.cpa!!.md.toDouble()
            }

            uprice = uprice * radio
            uprice = ConvertUtil.getMoneyAlpha(uprice)

            // The sign total is always scaled by the sign md ratio, whatever the type.
            singlePrice = obj.usign_price_total * BusinessConstants.mUser!!.ratio!!.sign!!.md.toDouble()
            singlePrice = ConvertUtil.getMoneyAlpha(singlePrice)

            // Both step prices are taxed by sMdTax and stored as formatted strings on the
            // instance. The return below parses them back.
            firstStepPrice = ConvertUtil.keepThirdSmallPoint(uprice * BusinessConstants.sMdTax)

            secondStepPrice = ConvertUtil.keepThirdSmallPoint(singlePrice * BusinessConstants.sMdTax)

            thirdStepPrice = "0.0"
        }
        // Task type 104 pays only the first step. Other types sum both steps, so a first step of
        // 0.5 and a second of 0.25 give a formatted 0.75.
        if (obj.task_type == 104) {
            return ConvertUtil.keepThirdSmallPoint(firstStepPrice.toDouble())
        } else {
            return ConvertUtil.keepThirdSmallPoint(firstStepPrice.toDouble() + secondStepPrice.toDouble())
        }
    }

    /**
     * Identity is the adData id when both sides have one, else the feedData id, else the package
     * name, else the id.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AppTaskInfo) {
            if (this.adData != null && other.adData != null) {
                this.adData?.id.equals(other.adData?.id)
            } else if (this.feedData != null && other.feedData != null) {
                this.feedData?.id.equals(other.feedData?.id)
            } else if (this.appPkgName.isNotEmpty() || other.appPkgName.isNotEmpty()) {
                this.appPkgName == other.appPkgName
            } else if (this.id.isNotEmpty() || other.id.isNotEmpty()) {
                this.id == other.id
            } else {
                super.equals(other)
            }
        } else {
            super.equals(other)
        }
    }

    /**
     * Hashes the package name, then the id, then falls back to the inherited hash.
     */
    override fun hashCode(): Int {
        return if (appPkgName.length > 0) {
            appPkgName.hashCode()
        } else if (id.length > 0) {
            id.hashCode()
        } else {
            super.hashCode()
        }
    }

    override fun toString(): String {
        // Creates a new Gson on each call and serializes every field, including the nested source
        // beans.
        return Gson().toJson(this)
    }

    fun isMdJsTask(): Boolean {
        // Returns true only when adData is present and its type is "3".
        return adData?.let { it.type == "3" } ?: false
    }

    companion object {
        /**
         * Fixes the Java serialization version of this class.
         */
        const val serialVersionUID: Long = 1L
    }

}
