/*
 * Combines the manual, gyroscope and touch orientation providers into the direction used to render
 * VR content, and emits viewing direction events. Each update tick advances the manual provider,
 * adds the time to the event clock, sums the provider directions into targetDirection, and runs
 * the event check on that unclamped value. It then clamps the result to the source's viewing
 * window and stores it as currentDirection. VrViewingDirectionChange fires at most once per
 * interval while the direction moves beyond the threshold, and VrViewingDirectionChanged fires
 * once when movement settles.
 */
package com.bitmovin.player.core.vr2;

import android.content.Context;

import com.bitmovin.player.api.deficiency.PlayerWarningCode;
import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.vr.VrConfig;
import com.bitmovin.player.api.vr.VrViewingWindowConfig;
import com.bitmovin.player.api.vr.orientation.OrientationProvider;
import com.bitmovin.player.api.vr.orientation.Vector3;
import com.bitmovin.player.api.vr.orientation.ViewingDirection;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.vr.ViewingDirectionUtils;
import com.bitmovin.player.core.source2.SourceProvider;

public class DefaultVrController implements VrController {

  private Context context;
  private final EventEmitter2 eventEmitter;
  private ViewingDirection currentDirection; // Viewing direction used to render VR content
  private ViewingDirection targetDirection; // Viewing direction calculated by the orientation providers before clamping to the viewing window
  private ViewingDirection lastEmittedDirection; // Viewing direction of the last viewing direction change event
  private double changeEventInterval = 0.25; // period between ViewingDirectionChange events
  private double changeThreshold = 5.0; // threshold of viewing direction changes to trigger events
  private double elapsedSinceEvent = 0.0; // the elapsed time since the last event
  private boolean changing = false; // indicates whether the direction is currently changing
  private SourceProvider playbackSource;
  private OrientationProvider gyroscopeProvider;
  private OrientationProvider touchProvider;
  private ManualOrientationProvider manualProvider;

  public DefaultVrController(Context context, EventEmitter2 eventEmitter) {
    this.context = context;
    this.eventEmitter = eventEmitter;
    initialize();
  }

  /**
   * With interval 0.25 and threshold 5, a 6 degree move from rest fires Change at once and sets
   * changing. Ticks within the next 0.25 s emit nothing. After that, the check fires Change again
   * if the direction is still more than 5 from the last emitted one, otherwise it fires Changed
   * and clears changing. Both branches reset the clock and record the emitted direction.
   */
  private void dispatchChangeEvent() {
    boolean exceedsThreshold = exceedsChangeThreshold(
      targetDirection,
      lastEmittedDirection,
      changeThreshold
    );

    if (elapsedSinceEvent >= changeEventInterval || !changing) {
      if (exceedsThreshold) {
        eventEmitter.emit(new PlayerEvent.VrViewingDirectionChange());
        elapsedSinceEvent = 0;
        lastEmittedDirection = ViewingDirectionUtils.copy(targetDirection);
        changing = true;
      } else if (changing) {
        eventEmitter.emit(new PlayerEvent.VrViewingDirectionChanged());
        elapsedSinceEvent = 0;
        lastEmittedDirection = ViewingDirectionUtils.copy(targetDirection);
        changing = false;
      }
    }
  }

  private void initialize() {
    ViewingDirection startingDirection = new ViewingDirection(0, 0, 0);

    // Without a source or a source item, the start direction stays at zero and the interval and
    // threshold keep their field defaults.
    if (playbackSource != null) {
      Source playbackItem = playbackSource.getActiveSourceOrNull();
      if (playbackItem != null) {
        VrConfig vrConfig = playbackItem.getConfig().getVrConfig();
        startingDirection =
          new ViewingDirection(
            0,
            0,
            vrConfig.getStartPosition()
          );

        changeEventInterval = vrConfig.getViewingDirectionChangeEventInterval();
        changeThreshold = vrConfig.getViewingDirectionChangeThreshold();
      }
    }

    manualProvider = new ManualOrientationProvider(startingDirection);

    // The enabled state is read before the provider is replaced, so it carries over to the new
    // SensorOrientationProvider.
    boolean gyroscopeEnabled = gyroscopeProvider != null && gyroscopeProvider.isEnabled();
    try {
      OrientationProvider sensorProvider = new SensorOrientationProvider(context);
      if (gyroscopeEnabled) gyroscopeProvider.disable();
      gyroscopeProvider = sensorProvider;
      if (gyroscopeEnabled) gyroscopeProvider.enable();
    } catch (UnsupportedOperationException e) {
      eventEmitter.emit(
        new PlayerEvent.Warning(
          PlayerWarningCode.General,
          "Gyroscopic orientation controlling is not supported."
        )
      );
    }

    currentDirection = ViewingDirectionUtils.copy(startingDirection);
    lastEmittedDirection = ViewingDirectionUtils.copy(startingDirection);
    // targetDirection starts at zero, while the last emitted direction starts at the start
    // direction, so the first comparison measures against the start.
    targetDirection = new ViewingDirection(0, 0, 0);
  }

  private void updateDirection() {
    // Copying keeps the controller's target from being the manual provider's own object.
    targetDirection =
      ViewingDirectionUtils.copy(manualProvider.getViewingDirection());

    if (gyroscopeProvider != null) {
      targetDirection = ViewingDirectionUtils.combine(
        targetDirection,
        gyroscopeProvider.getViewingDirection()
      );
    }
    if (touchProvider != null) {
      targetDirection = ViewingDirectionUtils.combine(
        targetDirection,
        touchProvider.getViewingDirection()
      );
    }

    // Events compare the unclamped target, so movement beyond the viewing window still counts
    // toward the threshold.
    dispatchChangeEvent();

    // After this line targetDirection holds the clamped value until the next tick.
    targetDirection = clampToViewingWindow(targetDirection);
    currentDirection = ViewingDirectionUtils.copy(targetDirection);
  }

  @Override
  public void moveViewingDirection(Vector3 value) {
    manualProvider.moveTarget(value);
  }

  @Override
  public void setViewingDirection(ViewingDirection newValue) {
    manualProvider.resetViewingDirection(newValue);
  }

  @Override
  public void update(double deltaTime) {
    // Advancing first lets this tick's manual movement take part in the combine and the event
    // check.
    manualProvider.advance(deltaTime);
    elapsedSinceEvent += deltaTime;
    updateDirection();
  }

  @Override
  public void disableTouchControl() {
    if (touchProvider != null) touchProvider.disable();
  }

  @Override
  public void enableGyroscope() {
    if (gyroscopeProvider != null) gyroscopeProvider.enable();
  }

  @Override
  public void enableTouchControl() {
    if (touchProvider != null) touchProvider.enable();
  }

  @Override
  public boolean isGyroscopeEnabled() {
    if (gyroscopeProvider != null) {
      return gyroscopeProvider.isEnabled();
    }
    return false;
  }

  @Override
  public boolean isTouchControlEnabled() {
    if (touchProvider != null) {
      return touchProvider.isEnabled();
    }
    return false;
  }

  /**
   * Constrain a viewing direction to (allowed) values of the current stream.
   */
  private ViewingDirection clampToViewingWindow(
    ViewingDirection direction
  ) {
    // Without a source or source item, the direction is returned unclamped.
    if (playbackSource == null) return direction;

    Source item = playbackSource.getActiveSourceOrNull();
    if (item == null) return direction;

    VrConfig configs = item.getConfig().getVrConfig();
    VrViewingWindowConfig clampConfig = configs.getViewingWindow();

    double currentYaw = direction.getYaw();
    double currentPitch = direction.getPitch();

    // With min yaw -90 and max yaw 90, a yaw of 120 becomes 90. Roll is never clamped.
    currentYaw =
      Math.max(
        clampConfig.getMinYaw(),
        Math.min(currentYaw, clampConfig.getMaxYaw())
      );

    currentPitch =
      Math.max(
        clampConfig.getMinPitch(),
        Math.min(currentPitch, clampConfig.getMaxPitch())
      );

    return new ViewingDirection(currentPitch, direction.getRoll(), currentYaw);
  }

  /**
   * Evaluates whether change of {@param newValue} exceeds the threshold compared {@param compareValue}.
   */
  private boolean exceedsChangeThreshold(
    ViewingDirection newValue,
    ViewingDirection compareValue,
    double threshold
  ) {
    double yawDiff = Math.abs(newValue.getYaw() - compareValue.getYaw());
    double pitchDiff = Math.abs(newValue.getPitch() - compareValue.getPitch());
    double rollDiff = Math.abs(newValue.getRoll() - compareValue.getRoll());
    // Yaw and pitch are tested as one Euclidean distance and roll on its own: yaw 3 with pitch 4
    // gives 5, which does not exceed 5, but a roll of 6 alone does.
    double diff = Math.sqrt(yawDiff * yawDiff + pitchDiff * pitchDiff) ;
    return diff > threshold ||
      rollDiff > threshold;
  }

  @Override
  public void disableGyroscope() {
    if (gyroscopeProvider != null) gyroscopeProvider.disable();
  }

  /**
   * The VR config of the source (start direction, event interval and threshold) applies from here.
   */
  @Override
  public void setPlaybackSource(SourceProvider playbackSource) {
    this.playbackSource = playbackSource;
    initialize();
  }

  @Override
  public OrientationProvider getGyroscopicOrientationProvider() {
    // This is null when no sensor was available and none was set.
    return this.gyroscopeProvider;
  }

  @Override
  public OrientationProvider getTouchOrientationProvider() {
    return this.touchProvider;
  }

  @Override
  public ViewingDirection getViewingDirection() {
    return currentDirection;
  }

  @Override
  public double getViewingDirectionChangeEventInterval() {
    return changeEventInterval;
  }

  @Override
  public double getViewingDirectionChangeThreshold() {
    return this.changeThreshold;
  }

  @Override
  public void setGyroscopicOrientationProvider(OrientationProvider orientationProvider) {
    // Replaces any sensor provider created in initialize; null removes gyroscope input from the
    // combine.
    this.gyroscopeProvider = orientationProvider;
  }

  @Override
  public void setTouchOrientationProvider(OrientationProvider orientationProvider) {
    this.touchProvider = orientationProvider;
  }

  @Override
  public void setViewingDirectionChangeEventInterval(double interval) {
    this.changeEventInterval = interval;
  }

  @Override
  public void setViewingDirectionChangeThreshold(double threshold) {
    this.changeThreshold = threshold;
  }

}
