/*
 * Supplies timing values while casting, taken from the last player state message received from the
 * cast session. The constructor subscribes to those messages, and each one replaces the cached
 * state. A time update event is emitted only when the new state differs from the previous one.
 * attach must run before duration is read, because playbackService is lateinit. dispose clears the
 * cached state and unsubscribes.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.cast.CastSession2
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.event.PrivateCastEvent

internal class CastTimingProvider(
    private val castMessagingService: CastSession2,
    private val eventEmitter: EventEmitter2,
    private val configService: ConfigService,
) : TimeService {

    private var playerState: PlayerState? = null

    /**
     * A live source always reports infinite duration; otherwise the cached duration is used, or
     * -1.0 before any state has arrived.
     */
    override val duration: Double
        get() = when {
            playbackService.isLive -> Double.POSITIVE_INFINITY
            else -> playerState?.duration ?: -1.0
        }

    override val latency: Double? = null

    /**
     * Zero unless time shift is enabled and the remote value is at most minTimeShiftBufferDepth;
     * with a depth of -40, a remote -60 passes through unchanged while -20 falls back to 0.0.
     */
    override val maxTimeShift: Double
        get() = playerState?.maxTimeShift
            ?.takeIf { configService.config.playbackConfig.isTimeShiftEnabled }
            ?.takeIf { it <= configService.config.liveConfig.minTimeShiftBufferDepth }
            ?: 0.0

    override val timeShift: Double get() = playerState?.timeShift ?: 0.0

    override val liveEdgeOffset: Double get() = 0.0

    override var targetLatency: Double? = null

    private lateinit var playbackService: PlaybackService
    override var catchupConfig: TargetSynchronizationConfig? = null

    override var fallbackConfig: TargetSynchronizationConfig? = null

    init {
        castMessagingService.on(PrivateCastEvent.PlayerState::class, ::updatePlayerState)
    }

    override fun attach(playbackService: PlaybackService) {
        this.playbackService = playbackService
    }

    override fun dispose() {
        playerState = null
        castMessagingService.off(::updatePlayerState)
    }

    private fun updatePlayerState(event: PrivateCastEvent.PlayerState) {
        // The comparison must happen before the overwrite so it checks against the previous state;
        // the first message compares against null.
        val hasStateChanged = event.playerState.hasChanged(playerState)
        playerState = event.playerState

        if (hasStateChanged) {
            eventEmitter.emit(PlayerEvent.CastTimeUpdated())
        }
    }
}
