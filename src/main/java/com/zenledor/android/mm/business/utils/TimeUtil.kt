/*
 * Runs a single countdown and exposes its display text through timeString. initTime derives the
 * duration from the gold-time and timing config, while startTime replaces any running timer.
 */
package com.zenledor.android.mm.business.utils

import android.os.CountDownTimer
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.GoldTime
import com.zenledor.android.mm.business.mvp.model.bean.Timing

object TimeUtil {

    /**
     * Read once when the object is first used, so later config changes are not seen.
     */
    private val goldTime: GoldTime? = BusinessConstants.config?.goldTime

    private val timing: Timing? = BusinessConstants.config?.timing

    fun startTime(between: Int) {
        countDownTimer?.cancel()
        // The duration is between seconds plus 5 ms, with a tick every second.
        countDownTimer = object : CountDownTimer(5 + between * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val time = millisUntilFinished / 1000
                // Formats m:s without zero padding and drops hours, so 65 s left gives "1:5".
                timeString = ((time % 3600) / 60).toString() + ":" + (time % 60).toString()
            }

            override fun onFinish() {
                timeString = "领取"
            }
        }.start()
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the explicit getTimeString().
     */
    @get:JvmName("timeString")
    var timeString: String = ""
        get() {
            return field
        }
        private set

    fun getTimeString() = timeString

    private var countDownTimer: CountDownTimer? = null

    fun initTime() {
        goldTime?.let { goldTime ->
            timing?.let {
                if (goldTime.interval == 0) {
                    timeString = "领取"
                    // Non-local return from the inline let blocks, which exits initTime.
                    return
                } else {
                    // Timing 3600 and gold-time 600 count down 3000 s, first showing "50:0".
                    startTime(it.interval - goldTime.interval)
                }
            }
        }
    }
}
