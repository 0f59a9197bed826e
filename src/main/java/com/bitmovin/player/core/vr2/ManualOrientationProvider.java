/*
 * Holds a viewing direction driven by API calls rather than sensors. moveTarget stores a movement
 * vector, advance applies it with ViewingDirectionUtils.applyMovement on each tick until more than
 * interval seconds have passed, then drops it. resetViewingDirection jumps straight to a value and
 * cancels any pending movement. The enabled flag is only reported and does not gate advance.
 */
package com.bitmovin.player.core.vr2;

import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.vr.ViewingDirectionUtils;

class ManualOrientationProvider implements OrientationProvider {
  private ViewingDirection viewingDirection;
  private Vector3 targetVector;
  private boolean enabled;
  private double elapsed = 0.0;
  private double interval = 0.1;

  public ManualOrientationProvider(ViewingDirection startingDirection) {
    this.viewingDirection = ViewingDirectionUtils.copy(startingDirection);
  }

  public void advance(double dt) {
    // Without a pending movement the direction stays as it is.
    if (targetVector == null) return;
    elapsed += dt;
    viewingDirection = ViewingDirectionUtils.applyMovement(viewingDirection, targetVector, dt);
    // With dt 0.04 the movement is applied at elapsed 0.04, 0.08 and 0.12, and is dropped after
    // the third tick because 0.12 exceeds 0.1.
    if (elapsed > interval) {
      targetVector = null;
      elapsed = 0.0;
    }
  }

  public void moveTarget(Vector3 vector) {
    // A new movement restarts the interval, so repeated calls keep motion going.
    elapsed = 0.0;

    double x = vector.getX();
    double y = vector.getY();
    double roll = vector.getZ();

    targetVector = new Vector3(x, y, roll);
  }

  public void resetViewingDirection(ViewingDirection newValue) {
    elapsed = 0.0;
    targetVector = null;
    viewingDirection = ViewingDirectionUtils.copy(newValue);
  }

  @Override
  public void disable() {
    enabled = false;
  }

  @Override
  public void enable() {
    enabled = true;
  }

  @Override
  public ViewingDirection getViewingDirection() {
    return viewingDirection;
  }

  @Override
  public boolean isEnabled() {
    return enabled;
  }
}
