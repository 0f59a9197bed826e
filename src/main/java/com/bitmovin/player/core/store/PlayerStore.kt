/*
 * Holds player-wide settings as observable values and changes them only through dispatch of
 * PlayerAction2 actions. Each action is routed to a private handler that casts the target value to
 * MutableStateValue and updates it. Setting a volume above zero clears that side's mute flag. The
 * startup and restart thresholds are kept at or below the forward buffer level minus 0.5, and are
 * lowered when that level drops. create builds a store from a PlayerConfig, sending the forward
 * level before the thresholds so that they are clamped against it.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.connection.VolumeState

/**
 * Defaults are volume 100 unmuted on both sides, forward 50.0, backward 0.0, startup 2.5, restart
 * 5.0, Disconnected, foreground and not destroyed. Writes within this class cast each value to
 * MutableStateValue, so a value passed in that is not mutable fails on its first update.
 */
internal class PlayerStore(
    val localVolume: StateValue<VolumeState> = SourceValue(VolumeState(100, false)),
    val remoteVolume: StateValue<VolumeState> = SourceValue(VolumeState(100, false)),
    val forwardTargetBufferLevel: StateValue<Double> = SourceValue(50.0),
    val backwardTargetBufferLevel: StateValue<Double> = SourceValue(0.0),
    val startupThreshold: StateValue<Double> = SourceValue(2.5),
    val restartThreshold: StateValue<Double> = SourceValue(5.0),
    val connectionState: StateValue<ConnectionState> = SourceValue(ConnectionState.Disconnected),
    val isAppInBackground: StateValue<Boolean> = SourceValue(false),
    private val isDestroyed: StateValue<Boolean> = SourceValue(false)
) : StatefulComponent() {

    override fun dispatch(action: PlayerAction2) {
        when (action) {
            is PlayerAction2.SetLocalVolume -> action.applyLocalVolume()
            is PlayerAction2.SetRemoteVolume -> action.applyRemoteVolume()
            is PlayerAction2.MuteLocalVolume -> muteLocalVolume()
            is PlayerAction2.MuteRemoteVolume -> muteRemoteVolume()
            is PlayerAction2.UnmuteLocalVolume -> unmuteLocalVolume()
            is PlayerAction2.UnmuteRemoteVolume -> unmuteRemoteVolume()
            is PlayerAction2.SetForwardTargetBufferLevel -> action.applyForwardBufferLevel()
            is PlayerAction2.SetStartupThreshold -> action.applyStartupThreshold()
            is PlayerAction2.SetRestartThreshold -> action.applyRestartThreshold()
            is PlayerAction2.SetBackwardTargetBufferLevel -> action.applyBackwardBufferLevel()
            is PlayerAction2.SetAppInBackground -> action.applyAppInBackground()
            is PlayerAction2.SetRemoteConnection -> action.applyRemoteConnection()
            is PlayerAction2.Reset -> reset()
        }
    }

    /**
     * This is the ceiling for both thresholds: forward 50.0 gives 49.5, and forward 0.3 gives 0.0
     * instead of a negative value.
     */
    private fun computeForwardBufferLevel(): Double {
        return (forwardTargetBufferLevel.value - 0.5).coerceAtLeast(0.0)
    }

    /**
     * Reset only sets isDestroyed; volumes, buffer levels and thresholds keep their values.
     */
    private fun reset() {
        isDestroyed.toPlayerState().update { true }
    }

    private fun muteLocalVolume() {
        localVolume.toPlayerState().update { it.copy(muted = true) }
    }

    private fun muteRemoteVolume() {
        remoteVolume.toPlayerState().update { it.copy(muted = true) }
    }

    private fun unmuteLocalVolume() {
        localVolume.toPlayerState().update { it.copy(muted = false) }
    }

    private fun unmuteRemoteVolume() {
        remoteVolume.toPlayerState().update { it.copy(muted = false) }
    }

    /**
     * A positive volume also unmutes: muted with 0, then set to 40, gives (40, false). Setting 0
     * keeps the current mute flag.
     */
    private fun PlayerAction2.SetLocalVolume.applyLocalVolume() {
        if (localVolume.value.muted && volume > 0) {
            localVolume.toPlayerState().update { VolumeState(volume, false) }
        } else {
            localVolume.toPlayerState().update { VolumeState(volume, it.muted) }
        }
    }

    private fun PlayerAction2.SetRemoteVolume.applyRemoteVolume() {
        if (remoteVolume.value.muted && volume > 0) {
            remoteVolume.toPlayerState().update { VolumeState(volume, false) }
        } else {
            remoteVolume.toPlayerState().update { VolumeState(volume, it.muted) }
        }
    }

    /**
     * Levels of zero or below are ignored entirely. After a change, thresholds above the new
     * ceiling are lowered but never raised again: forward 3.0 gives a ceiling of 2.5, so startup
     * 2.5 stays while restart 5.0 becomes 2.5.
     */
    private fun PlayerAction2.SetForwardTargetBufferLevel.applyForwardBufferLevel() {
        if (level > 0) {
            forwardTargetBufferLevel.toPlayerState().update { level }

            // This ensures the targets are not above the forward target buffer level.
            if (startupThreshold.value > computeForwardBufferLevel()) {
                startupThreshold.toPlayerState().update { computeForwardBufferLevel() }
            }

            if (restartThreshold.value > computeForwardBufferLevel()) {
                restartThreshold.toPlayerState().update { computeForwardBufferLevel() }
            }
        }
    }

    private fun PlayerAction2.SetStartupThreshold.applyStartupThreshold() {
        // The clamp uses the forward level at call time: 10.0 stays 10.0 with forward 50.0, but
        // becomes 4.5 with forward 5.0. There is no lower bound.
        startupThreshold.toPlayerState().update { threshold.coerceAtMost(computeForwardBufferLevel()) }
    }

    private fun PlayerAction2.SetRestartThreshold.applyRestartThreshold() {
        restartThreshold.toPlayerState().update { threshold.coerceAtMost(computeForwardBufferLevel()) }
    }

    private fun PlayerAction2.SetBackwardTargetBufferLevel.applyBackwardBufferLevel() {
        // Negative levels are ignored, while zero is accepted.
        if (this.level >= 0) {
            backwardTargetBufferLevel.toPlayerState().update { level }
        }
    }

    private fun PlayerAction2.SetAppInBackground.applyAppInBackground() {
        // The label is needed because the action's own isAppInBackground property shadows the
        // store's field inside this extension.
        this@PlayerStore.isAppInBackground.toPlayerState().update { isAppInBackground }
    }

    private fun PlayerAction2.SetRemoteConnection.applyRemoteConnection() {
        connectionState.toPlayerState().update { remoteConnection }
    }

    companion object {
        /**
         * Only the muted flag comes from the config directly. The buffer values go through
         * dispatch, so the same checks apply; a non-positive forward duration is dropped and the
         * default 50.0 stays. The forward level is sent first, so the thresholds are clamped
         * against the configured ceiling rather than against the default 49.5.
         */
        fun create(playerConfig: PlayerConfig): PlayerStore {
            val forwardTargetBufferLevel = playerConfig.bufferConfig.audioAndVideo.forwardDuration
            val startupThreshold = playerConfig.bufferConfig.startupThreshold
            val restartThreshold = playerConfig.bufferConfig.restartThreshold

            return PlayerStore(
                localVolume = SourceValue(
                    VolumeState(
                        100,
                        playerConfig.playbackConfig.isMuted
                    )
                )
            ).also {
                it.dispatchAll(
                    PlayerAction2.SetForwardTargetBufferLevel(forwardTargetBufferLevel),
                    PlayerAction2.SetStartupThreshold(startupThreshold),
                    PlayerAction2.SetRestartThreshold(restartThreshold),
                )
            }
        }
    }
}
