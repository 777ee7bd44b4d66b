/*
 * Groups ad helpers. Two getters return the H5 frame page addresses for the home/mine and
 * hall/welfare slots. uploadTaskInfo packs task fields into a map and runs it through RxJava.
 * isShowVideAd keeps a per-day call counter in shared preferences to decide when a video ad is
 * due.
 */
package com.zenledor.android.mm.business.utils

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object AdUtil {

    fun getHomeAndMineFrameFrameUrl(): String {
        if (AdLoader.sMainFrameAdConfigList.isEmpty()){
            return "https://interaction.clotfun.online/horse?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HOME_AD_SPACE_KEY&from=H5&1=1"
        }
        AdConfig.getThisLoadAdConfig(AdLoader.sMainFrameAdConfigList).brand
        return "https://interaction.clotfun.online/horse?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HOME_AD_SPACE_KEY&from=H5&1=1"
    }


    fun getHallAndWelfareFrameFrameUrl(): String {
        if (AdLoader.sHallFrameAdConfigList.isEmpty()){
            return "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HALL_AD_SPACE_KEY&from=H5&1=1"
        }
        AdConfig.getThisLoadAdConfig(AdLoader.sHallFrameAdConfigList).brand
        return "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HALL_AD_SPACE_KEY&from=H5&1=1"
    }

    fun uploadTaskInfo(source: Int, recordType: String, status: Int, adid: String, adname: String) {
        // The map is emitted once on an io thread and observed on the main thread, and errors only
        // print their stack trace.
        val disposable = Observable.create<Map<String, Any>> { emitter ->
            emitter.onNext(
                mapOf(
                    "source" to source,
                    "recordType" to recordType,
                    "status" to status,
                    "adid" to adid,
                    "adname" to adname
                )
            )
            emitter.onComplete()
        }
            .flatMap { params -> Observable.just(params) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { it.printStackTrace() })
    }

    fun isShowVideAd() : Boolean{
        // The stored value has the form "<date>,<count>", with the date taken from
        // DateUtil.getCurrentTime_Today. An empty value, or one not containing today's date,
        // resets the count to 1 and returns false.
        val dayString = SharedPreUtil.getString("ggl_day")
        if (dayString.isEmpty() || !dayString.contains(DateUtil.getCurrentTime_Today(),false)){
            SharedPreUtil.putString("ggl_day",DateUtil.getCurrentTime_Today() + "," + 1)
            return false
        }
        val split = dayString.split(",")
        var num = ""
        if (split.size > 1){
            // A non-numeric count makes toInt throw, and nothing here catches it.
            num +=  (split[1].toInt() + 1).toString()
            SharedPreUtil.putString("ggl_day",DateUtil.getCurrentTime_Today()  + "," + num)
        }else{
            return false
        }

        // The new count must be a multiple of 5 and at least 50. A stored 49 becomes 50 and
        // returns true, while a stored 50 becomes 51 and returns false.
        if (num.toInt() % 5 == 0 && num.toInt() >= 50 ){
            return true
        }

        return false

    }

}
