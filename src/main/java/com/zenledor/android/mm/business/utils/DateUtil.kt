/*
 * Converts between date strings and second or millisecond timestamps with SimpleDateFormat in the
 * default time zone, and counts whole days left until a date. The day counters share one shape:
 * the target in seconds minus the current seconds, divided by 86400 with truncation, giving "0"
 * once the target is reached or passed. Date strings go through convertDateToTimestamp first.
 */
package com.zenledor.android.mm.business.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /**
     * 毫秒时间戳格式化为 yyyy-MM-dd
     */
    fun convertCheckInDate(date: Long): String {
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(date))
        } catch (e:Exception) {
            e.printStackTrace()
            date.toString()
        }
    }

    /**
     * 秒级时间戳格式化为 yyyy-MM-dd
     */
    fun convertSecondDate(date: Long): String {
        return try {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(date * 1000))
        } catch (e:Exception) {
            e.printStackTrace()
            date.toString()
        }
    }

    /**
     * 返回距指定日期的剩余天数
     */
    fun covertTimeBetween(date: String): String {
        val nowTime = System.currentTimeMillis() / 1000
        // An unparseable date yields 0 from convertDateToTimestamp, so the difference is negative
        // and the result is "0". A target 1.5 days away reads "1".
        val resultDay = convertDateToTimestamp(date) - nowTime
        return if (resultDay > 0) {
            (resultDay / (24 * 60 * 60)).toString()
        } else {
            "0"
        }
    }

    /**
     * 日期转秒级时间戳
     */
    fun convertDateToTimestamp(time: String): Long {
        var stamp:String? = null
        val simpleDateFormat =  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            val date = simpleDateFormat.parse(time)
            val long= date.time
            // Takes the first 10 digits of the millisecond value as seconds, which for a 13-digit
            // value equals dividing by 1000. Any failure, including a string shorter than 10
            // characters, leaves stamp null and returns 0.
            stamp = long.toString().substring(0, 10)
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return stamp?.toLong() ?: 0L
    }


    /**
     * 返回距秒级时间戳的剩余天数
     */
    fun covertDyTimeBetween(date: Long): String {
        val nowTime = System.currentTimeMillis() / 1000
        val resultDay = date - nowTime
        return if (resultDay > 0) {
            (resultDay / (24 * 60 * 60)).toString()
        } else {
            "0"
        }
    }

    /***
     * 返回距毫秒级时间戳的剩余天数
     */
    fun covertAbxTimeBetween(date: Long): String {
        val nowTime = System.currentTimeMillis() / 1000
        // The target is given in milliseconds and is truncated to seconds before subtracting.
        val resultDay = date / 1000 - nowTime
        return if (resultDay > 0) {
            (resultDay / (24 * 60 * 60)).toString()
        } else {
            "0"
        }
    }

    /**
     * 返回距指定日期的剩余天数
     */
    fun covertAbxTimeBetween(date: String): String {
        val nowTime = System.currentTimeMillis() / 1000
        val resultDay = convertDateToTimestamp(date) - nowTime
        return if (resultDay > 0) {
            (resultDay / (24 * 60 * 60)).toString()
        } else {
            "0"
        }
    }

    /**
     * 返回指定时间次日的日期
     */
    fun convertHighTaskDate(time: String): String {
        var stamp:String? = null
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date = simpleDateFormat.parse(time)
            // Adds one day in seconds, then reformats the result through convertCheckInDate as
            // yyyy-MM-dd, so a time of 23:30 yields the next day's date. A parse failure returns
            // the input unchanged.
            val l = (date.time / 1000 + 24 * 3600).toString()
            stamp = l.substring(0, 10)
        } catch (e:Exception) {
            e.printStackTrace()
            return time
        }

        return try {
            convertCheckInDate(stamp!!.toLong() * 1000)
        } catch (e:Exception) {
            e.printStackTrace()
            stamp.toString()
        }
    }


    /**
     *   获取当前秒级时间戳
     */
    fun getCurrentTimeStamp(): String {
        return System.currentTimeMillis().toString().substring(0, 10)
    }

    fun getCurrentTime_Today(): String {
        // Uses the default locale and time zone. AdUtil.isShowVideAd stores and matches this
        // string to detect a new day.
        return SimpleDateFormat("yyyy-MM-dd").format(Date())
    }

}
