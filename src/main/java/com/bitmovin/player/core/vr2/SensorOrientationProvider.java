/*
 * Turns rotation-vector sensor readings into a ViewingDirection in degrees, with yaw measured from
 * the first reading after each enable. enable registers the listener at game rate and disable
 * unregisters it and resets the direction to zeros. The direction object is replaced, never
 * mutated, on each reading, and getViewingDirection simply returns the latest one. The constructor
 * throws UnsupportedOperationException when the device has no rotation vector sensor, which
 * DefaultVrController catches.
 */
package com.bitmovin.player.core.vr2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;

class SensorOrientationProvider implements OrientationProvider {
  private boolean enabled;
  private SensorManager sensorManager;
  private Sensor rotationSensor;
  private ViewingDirection viewingDirection;
  private boolean initialized;
  private double initialYaw;
  private Context context;
  private WindowManager windowManager;

  public SensorOrientationProvider(Context context) {
    this.context = context;
    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    // Failing here keeps every constructed instance backed by a real sensor.
    if (rotationSensor == null) throw new UnsupportedOperationException();
    viewingDirection = new ViewingDirection(0.0, 0.0, 0.0);
  }

  @Override
  public void disable() {
    if (!isEnabled()) return;
    sensorManager.unregisterListener(sensorListener);
    this.enabled = false;
    // Readers see zeros while disabled instead of the last sensor pose.
    viewingDirection = new ViewingDirection(0, 0, 0);
  }

  @Override
  public void enable() {
    if (isEnabled()) return;
    // Cleared so the next first reading becomes the new yaw zero.
    initialized = false;
    sensorManager.registerListener(sensorListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
    this.enabled = true;
  }

  @Override
  public ViewingDirection getViewingDirection() {
    // The orientation is updated by the sensorListener as soon as new sensor readings are emitted
    return viewingDirection;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  private SensorEventListener sensorListener = new SensorEventListener() {
    private float[] rotationMatrix = new float[16];
    private float[] remappedRotationMatrix = new float[16];
    float[] orientationAngles = new float[3];

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {
      // The 16-element buffer receives the rotation as a 4x4 matrix, which remapCoordinateSystem
      // and getOrientation accept.
      SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
      SensorManager.remapCoordinateSystem(
        rotationMatrix,
        SensorManager.AXIS_MINUS_X,
        SensorManager.AXIS_Z,
        remappedRotationMatrix);

      // Angles are taken from the remapped matrix, not the raw one, and getOrientation returns
      // azimuth, pitch and roll in radians.
      SensorManager.getOrientation(remappedRotationMatrix, orientationAngles);

      double pitchAngle = Math.toDegrees(orientationAngles[1]);
      double yawAngle = -Math.toDegrees(orientationAngles[0]);
      // The screen rotation is subtracted so roll follows the display: at ROTATION_90, a raw roll
      // of 100 degrees becomes 10.
      double rollAngle = Math.toDegrees(orientationAngles[2]) -
        SensorOrientationProvider.this.getDisplayRotationOffset();

      if (!initialized) {
        initialized = true;
        initialYaw = yawAngle;
      }

      // If the first reading had yaw 30 and a later one 45, the reported yaw is 15.
      yawAngle -= initialYaw;
      viewingDirection = new ViewingDirection(pitchAngle, rollAngle, yawAngle);
    }
  };

  /**
   * Unrecognized rotation values fall to the default branch and count as 0.
   */
  private double getDisplayRotationOffset() {
    switch (windowManager.getDefaultDisplay().getRotation()) {
      case Surface.ROTATION_0:
      default:
        return 0.0;
      case Surface.ROTATION_90:
        return 90.0;
      case Surface.ROTATION_180:
        return 180.0;
      case Surface.ROTATION_270:
        return 270.0;
    }
  }

}
