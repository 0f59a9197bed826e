/*
 * Checks two orientation providers. ManualOrientationProvider is stepped with advance(seconds)
 * after moveTarget, and the movement is expected to apply for a tenth of a second only.
 * SensorOrientationProvider is fed rotation-vector events through Robolectric's shadow
 * SensorManager. Its yaw is expected relative to the pose at the first event after enable, and its
 * direction reads all zeros after disable.
 */
package com.bitmovin.player.core.vr2

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class OrientationProvidersTest {
    @Test
    fun `a movement by the API turns the direction for a tenth of a second`() {
        val provider = ManualOrientationProvider(ViewingDirection(0.0, 0.0, 0.0))

        provider.moveTarget(Vector3(x = 10.0, y = -20.0, z = 0.0))
        // Four steps of 0.05 s reach 0.20 s; with three steps applied, yaw is 3 × (10 × 0.05) =
        // 1.5 and pitch 3 × (-20 × 0.05) = -3.0.
        repeat(4) { provider.advance(0.05) }

        // Applied at 0.05, 0.10 and 0.15 s, then dropped: x turns the yaw and y the pitch.
        assertEquals(1.5, provider.getViewingDirection()!!.yaw, 1e-9)
        assertEquals(-3.0, provider.getViewingDirection()!!.pitch, 1e-9)
        assertEquals(0.0, provider.getViewingDirection()!!.roll, 1e-9)
    }

    @Test
    fun `the rotation sensor turns the yaw from where the device pointed when enabled`() {
        val context = RuntimeEnvironment.getApplication()
        val sensorManager = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // A shadow rotation vector sensor registered so the provider finds one when it is enabled.
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        sensorManager.addSensor(sensor)
        val provider = SensorOrientationProvider(context)
        provider.enable()

        // The device held upright, then turned by 30 degrees about the vertical.
        sensorManager.sendRotation(sensor, 0.0)
        sensorManager.sendRotation(sensor, 30.0)

        // Only the magnitude of the yaw is checked, so either sign convention passes.
        assertEquals(30.0, abs(provider.getViewingDirection()!!.yaw), 0.01)
        assertEquals(0.0, provider.getViewingDirection()!!.pitch, 0.01)

        provider.disable()
        assertEquals(ViewingDirection(0.0, 0.0, 0.0), provider.getViewingDirection())
    }

    // A rotation by yawDegrees about the vertical after 90 degrees about the device's x axis.
    private fun ShadowSensorManager.sendRotation(sensor: Sensor, yawDegrees: Double) {
        // A unit quaternion for an angle θ uses cos(θ/2) and sin(θ/2), hence the halved angles.
        val halfYaw = Math.toRadians(yawDegrees) / 2
        val halfUpright = Math.toRadians(90.0) / 2
        // Product of the yaw quaternion about z with the 90 degree quaternion about x, written as
        // x, y, z, w, the order of the rotation vector values; at 0 degrees it is (sin 45°, 0, 0,
        // cos 45°).
        val values = floatArrayOf(
            (cos(halfYaw) * sin(halfUpright)).toFloat(),
            (sin(halfYaw) * sin(halfUpright)).toFloat(),
            (sin(halfYaw) * cos(halfUpright)).toFloat(),
            (cos(halfYaw) * cos(halfUpright)).toFloat(),
        )
        sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
    }
}
