/*
 * Routes low-latency reads and writes between the local player and an optional cast player. The
 * cast player is chosen only when it exists and the remote control reports casting. Reads always
 * come from that active player. Catchup and fallback configs are written to both players, while
 * target latency reaches the remote player only during an active cast.
 */
package com.bitmovin.player.core.lowlatency

import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.core.cast.RemoteControlHolder
import com.bitmovin.player.core.playback.PlayerApi
import com.bitmovin.player.core.source2.CastPlayer
import com.bitmovin.player.core.source2.PlayerControl

/**
 * [LowLatencyApi] that routes operations to the remote player when casting is active,
 * otherwise to the local player.
 *
 * [catchupConfig] and [fallbackConfig] operations are forwarded to both players.
 */
internal class CastAwareLowLatencyApi(
    private val localPlayer: PlayerControl,
    private val remotePlayer: CastPlayer?,
    private val remoteControl: RemoteControlHolder?,
) : LowLatencyApi {

    /**
     * Evaluated again on every access, so each read follows the current cast state; a null
     * remotePlayer or null remoteControl always resolves to localPlayer.
     */
    private val activeTarget: PlayerApi
        get() {
            val r = remotePlayer
            return if (r != null && remoteControl?.isCasting == true) {
                r
            } else {
                localPlayer
            }
        }

    override var catchupConfig: LowLatencySynchronizationConfig
        get() = activeTarget.lowLatency.catchupConfig
        set(config) {
            // Both players get the config whatever the cast state, so whichever player becomes
            // active later already holds it.
            remotePlayer?.lowLatency?.catchupConfig = config
            localPlayer.lowLatency.catchupConfig = config
        }

    override var fallbackConfig: LowLatencySynchronizationConfig
        get() = activeTarget.lowLatency.fallbackConfig
        set(config) {
            remotePlayer?.lowLatency?.fallbackConfig = config
            localPlayer.lowLatency.fallbackConfig = config
        }

    override val latency: Double
        get() = activeTarget.lowLatency.latency

    override var targetLatency: Double
        get() = activeTarget.lowLatency.targetLatency
        set(value) {
            // Unlike the configs, the remote target latency is set only while casting; the local
            // player is updated in every case.
            remotePlayer?.let {
                if (remoteControl?.isCasting == true) it.lowLatency.targetLatency = value
            }
            localPlayer.lowLatency.targetLatency = value
        }
}
