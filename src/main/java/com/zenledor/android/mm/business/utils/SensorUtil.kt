/*
 * Keeps two accelerometer readings in BusinessConstants between register and unregister. Each
 * event overwrites both values, and nothing else is stored here.
 */
package com.zenledor.android.mm.business.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * Reads the accelerometer into BusinessConstants: sDeviceAccelerometer is the z axis (positive
 * face up), sDeviceRotationAngle the screen's rotation in degrees from upright.
 */
object SensorUtil : SensorEventListener {

    /**
     * The SensorManager is looked up again on every access rather than kept.
     */
    private val manager get() = CommonApp.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    fun register() {
        // On a device without an accelerometer this returns without registering.
        val sensor = manager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        manager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun unregister() {
        manager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        BusinessConstants.sDeviceAccelerometer = z
        // For example, x=0 and y=9.8 give 0 degrees, x=9.8 and y=0 give 90, and x=0 and y=-9.8
        // give 180.
        BusinessConstants.sDeviceRotationAngle = Math.toDegrees(Math.atan2(x.toDouble(), y.toDouble())).toInt()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
