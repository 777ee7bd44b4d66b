/*
 * Converts numbers and times into display strings. The decimal formatters round through BigDecimal
 * and then trim trailing zeros with subZeroAndDot. getMoneyAlpha scales an amount by the current
 * user's two rates. The news-time helpers turn an elapsed gap into a minutes, hours, days or
 * months-ago label using the shared millisecond constants.
 */
package com.zenledor.android.mm.business.utils

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ConvertUtil {

    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    const val ONE_DAY = 24 * HOUR
    /**
     * A month is fixed at 30 days, so any gap of 30 days or more is counted in 30-day blocks.
     */
    private const val ONE_MONTH = 30 * ONE_DAY


    fun keepThirdSmallPoint(data: Double): String {
        try {
            // BigDecimal(Double) throws NumberFormatException for NaN or infinity, and the catch
            // turns that into "0.00". For example, 1.2 formats as "1.200" and is trimmed to "1.2",
            // while 2.0 becomes "2".
            val b: BigDecimal = BigDecimal(data).setScale(3, BigDecimal.ROUND_HALF_UP)
            val d = b.toDouble()
            val df = DecimalFormat("0.000")
            return subZeroAndDot(df.format(d))
        } catch (e: NumberFormatException) {
            return "0.00"
        }
    }


    fun getMoneyAlpha(data: Double): Double {
        try {
            val value = BigDecimal(data.toString())
            // Requires BusinessConstants.mUser to be non-null, because the !! throws
            // NullPointerException, which the NumberFormatException catch does not handle.
            val alpha = BigDecimal(BusinessConstants.mUser!!.alpha.toString())
            val bigAlpha = BigDecimal(BusinessConstants.mUser!!.bigAlpha.toString())
            val alphaMoney = getAlphaMoney(value, alpha, bigAlpha)
            return alphaMoney.toDouble()
        } catch (e: NumberFormatException) {
            return 1.0
        }
    }


    private fun getAlphaMoney(money: BigDecimal, alpha: BigDecimal, bigAlpha: BigDecimal): BigDecimal {
        // The rate is piecewise: below 2 the whole amount uses alpha, and from 2 up the first 2
        // use alpha and the rest use bigAlpha. With alpha 1.5 and bigAlpha 1.2, an amount of 3
        // gives 1.5*2 + 1*1.2 = 4.2.
        return if (money < BigDecimal.valueOf(2.0)) {
            alpha.multiply(money)
        } else {
            alpha.multiply(BigDecimal.valueOf(2)) + (money - BigDecimal.valueOf(2.0)) * bigAlpha
        }
    }

    fun subZeroAndDot(s: String): String {
        var s = s
        // Only strings with a dot after the first character are trimmed, so integers such as "100"
        // keep their zeros. The first regex removes every trailing zero and the second removes a
        // dot left at the end, so "1.500" gives "1.5" and "2.000" gives "2".
        if (s.indexOf(".") > 0) {
            s = s.replace("0+?$".toRegex(), "")
            s = s.replace("[.]$".toRegex(), "")
        }
        return s
    }

    fun keepOneSmallPoint(data: Double): String {
        try {
            val b: BigDecimal = BigDecimal(data).setScale(3, BigDecimal.ROUND_HALF_UP)
            val d = b.toDouble()
            // This pattern keeps one decimal and, unlike the other two formatters, does not trim
            // zeros, so 2.0 stays "2.0".
            val df = DecimalFormat("0.0")
            return df.format(d)
        } catch (e: NumberFormatException) {
            return "0.00"
        }
    }

    fun keepTwoSmallPoint(data: Double): String {
        try {
            val b: BigDecimal = BigDecimal(data).setScale(3, BigDecimal.ROUND_HALF_UP)
            val d = b.toDouble()
            val df = DecimalFormat("0.00")
            return subZeroAndDot(df.format(d))
        } catch (e: NumberFormatException) {
            return "0.00"
        }
    }

    fun formatBDNewsTime(srcTime: String): String {
        var showTime = srcTime
        try {
            // 将传入的时间字符串解析为 Date 对象
            val srcDate: Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(srcTime)
            // 获取当前时间的 Date 对象
            val nowDate = Date(System.currentTimeMillis())
            // 计算当前时间与传入时间的差值（毫秒）
            val diff = nowDate.time - srcDate.time
            // 如果传入时间在未来，直接返回传入时间
            if (diff < 0) {
                return srcTime
            }
            // 如果时间差小于1小时
            if (diff < HOUR) {
                // Division truncates and a count of 0 is shown as 1, so a 45-second gap gives
                // minute 0, which is shown as 1 minute.
                val minute = (diff / MINUTE).toInt()
                showTime = (if (minute < 1) 1 else minute).toString() + "分钟前"
            }
            // 如果时间差小于1天
            else if (diff < ONE_DAY) {
                val hour = (diff / HOUR).toInt()
                showTime = (if (hour < 1) 1 else hour).toString() + "小时前"
            }
            // 如果时间差小于1个月
            else if (diff < ONE_MONTH) {
                val day = (diff / ONE_DAY).toInt()
                showTime = (if (day < 1) 1 else day).toString() + "天前"
            } else {
                // 否则显示月数
                val month = (diff / ONE_MONTH).toInt()
                showTime = (if (month < 1) 1 else month).toString() + "月前"
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        // 返回计算后的相对时间字符串或原始时间字符串
        return showTime
    }

    fun formatePacketTime(date: Long): String{
        return try {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(date))
        } catch (e:Exception) {
            e.printStackTrace()
            date.toString()
        }
    }
    fun formatNewsTime(srcTime: Long):String{
        // Takes a millisecond timestamp and uses the same buckets as formatBDNewsTime, but a
        // future time returns a fixed label instead of the input.
        var showTime: String = srcTime.toString()
        try {
            val nowDate = Date(System.currentTimeMillis())
            // 计算当前时间与传入时间的差值（毫秒）
            val diff = nowDate.time - srcTime
            // 如果传入时间在未来，返回“刚刚”
            if (diff < 0) {
                return "刚刚"
            }
            // 如果时间差小于1小时
            if (diff < HOUR) {
                val minute = (diff / MINUTE).toInt()
                showTime = (if (minute < 1) 1 else minute).toString() + "分钟前"
            }
            // 如果时间差小于1天
            else if (diff < ONE_DAY) {
                val hour = (diff / HOUR).toInt()
                showTime = (if (hour < 1) 1 else hour).toString() + "小时前"
            }
            // 如果时间差小于1个月
            else if (diff < ONE_MONTH) {
                val day = (diff / ONE_DAY).toInt()
                showTime = (if (day < 1) 1 else day).toString() + "天前"
            } else {
                // 否则显示月数
                val month = (diff / ONE_MONTH).toInt()
                showTime = (if (month < 1) 1 else month).toString() + "月前"
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        // 返回计算后的相对时间字符串或原始时间字符串
        return showTime
    }

}
