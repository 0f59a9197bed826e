/*
 * Adapts a Bitmovin player to Media3's SimpleBasePlayer so that a media session can show and
 * control it. Player event listeners update two flags and call invalidateState, which makes the
 * base class pull a fresh snapshot from getState. That snapshot holds at most one item, and only
 * once the source has loaded. Play, pause and seek are forwarded to the player and return futures
 * that complete on the matching event.
 */
package com.bitmovin.player.media.session.a

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.SimpleBasePlayer
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.util.toMicros
import com.bitmovin.player.core.util.toMillis
import com.bitmovin.player.core.util.toSeconds
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import kotlin.math.min
import androidx.media3.common.Player as Media3Player

internal class BitmovinSessionPlayer(private val bitmovinPlayer: Player, private val applicationLooper: Looper) :
    SimpleBasePlayer(applicationLooper) {

    /**
     * Set on Destroy and never cleared, so the reported state stays idle from then on.
     */
    private var destroyed = false
    /**
     * True between PlaybackFinished and the next Play or Unloaded event, and reported as the ended
     * state.
     */
    private var playbackFinished = false

    /**
     * Shared by every subscription, so each listed event updates the flags before the state is
     * rebuilt.
     */
    private val eventHandler = { event: Event ->
        handleEvent(event)
        invalidateState()
    }

    init {
        listOf(
            PlayerEvent.Play::class,
            SourceEvent.Loaded::class,
            SourceEvent.Unloaded::class,
            PlayerEvent.Ready::class,
            PlayerEvent.Playing::class,
            PlayerEvent.Paused::class,
            PlayerEvent.Seeked::class,
            PlayerEvent.PlaybackFinished::class,
            PlayerEvent.TimeChanged::class,
            PlayerEvent.TimeShifted::class,
            PlayerEvent.StallStarted::class,
            PlayerEvent.StallEnded::class,
            PlayerEvent.Destroy::class,
        ).forEach {
            bitmovinPlayer.on(it, eventHandler)
        }
    }

    override fun handleRelease(): ListenableFuture<*> {
        bitmovinPlayer.off(eventHandler)
        return Futures.immediateVoidFuture()
    }

    override fun getState(): State {
        // Empty when there is no source or it has not finished loading, which also makes the
        // playback state idle.
        val mediaItem = listOfNotNull(bitmovinPlayer.currentMediaItemData())
        return State.Builder()
            .setAvailableCommands(availableCommands)
            .setPlaybackState(bitmovinPlayer.getPlaybackState(mediaItem))
            .setPlayWhenReady(
                bitmovinPlayer.isPlaying,
                Media3Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST,
            )
            .setContentPositionMs(bitmovinPlayer.getPositionMs())
            .setPlaylist(mediaItem)
            .build()
    }

    private fun Source.toMediaItemData(): MediaItemData {
        // The source config's hash code serves as the item's uid, so the same config yields the
        // same uid across snapshots.
        val builder = MediaItemData.Builder(config.hashCode())

        builder.setIsDynamic(isLive)

        // Live items take their duration and window start from the player's time-shift range
        // instead of the source's infinite duration.
        if (isLive) {
            builder.setDurationUs(bitmovinPlayer.liveWindowDuration.toMicros())
            builder.setWindowStartTimeMs(bitmovinPlayer.windowStartTime.toMillis())
            builder.setPeriods(listOf(bitmovinPlayer.liveWindowDuration.toPeriod()))
            builder.setLiveConfiguration(MediaItem.LiveConfiguration.Builder().build())
        } else {
            builder.setDurationUs(duration.toMicros())
            builder.setPeriods(listOf(duration.toPeriod()))
        }

        builder.setIsSeekable(true)

        builder.setMediaMetadata(this.mediaMetadata)

        return builder.build()
    }

    private fun Double.toPeriod(): PeriodData {
        return PeriodData.Builder(0)
            .setDurationUs(this.toMicros())
            .build()
    }

    private fun Player.currentMediaItemData(): MediaItemData? {
        return source
            ?.takeIf { it.loadingState == LoadingState.Loaded }
            ?.toMediaItemData()
    }

    override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
        return if (playWhenReady) {
            bitmovinPlayer.play()
            // If play took effect synchronously, the future completes at once; otherwise it
            // completes on the next Playing event.
            if (bitmovinPlayer.isPlaying) Futures.immediateVoidFuture()
            else awaitEvent(PlayerEvent.Playing::class.java)
        } else {
            bitmovinPlayer.pause()
            if (bitmovinPlayer.isPaused) Futures.immediateVoidFuture()
            else awaitEvent(PlayerEvent.Paused::class.java)
        }
    }

    private fun handleEvent(event: Event) {
        when (event) {
            is PlayerEvent.Play -> {
                // If a new play event happens after a PlaybackFinished event, we set the flag to
                // false to reset the state.
                playbackFinished = false
            }
            is PlayerEvent.PlaybackFinished -> {
                playbackFinished = true
            }
            is SourceEvent.Unloaded -> {
                playbackFinished = false
            }
            is PlayerEvent.Destroy -> {
                destroyed = true
            }
        }
    }

    /**
     * Checks run in priority order: no item or destroyed gives idle, then finished gives ended,
     * then a stall gives buffering.
     */
    private fun Player.getPlaybackState(mediaItemData: List<MediaItemData>): Int {
        return when {
            mediaItemData.isEmpty() || destroyed -> Media3Player.STATE_IDLE
            playbackFinished -> Media3Player.STATE_ENDED
            isStalled -> Media3Player.STATE_BUFFERING
            else -> Media3Player.STATE_READY
        }
    }

    override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
        return when (seekCommand) {
            Media3Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM -> {
                if (bitmovinPlayer.isLive) {
                    // Targets past the window clamp to the live edge. In a 60-second window,
                    // seeking to 50000 ms calls timeShift(50 - 60) = -10, and any target past 60
                    // seconds gives 0.
                    val clippedPositionMs = min(positionMs.toSeconds(), bitmovinPlayer.liveWindowDuration)

                    // The listener is registered before the call, so an event fired synchronously
                    // during the call is not missed.
                    val future = awaitEvent(PlayerEvent.TimeShifted::class.java)

                    bitmovinPlayer.timeShift(clippedPositionMs - bitmovinPlayer.liveWindowDuration)

                    future
                } else {
                    val future = awaitEvent(PlayerEvent.Seeked::class.java)

                    bitmovinPlayer.seek(positionMs.toSeconds())

                    future
                }
            }
            else -> {
                // Only seeks within the current item appear in availableCommands, so any other
                // command is rejected here.
                throw IllegalStateException("Unsupported seek command: $seekCommand")
            }
        }
    }

    private fun <E : PlayerEvent> awaitEvent(eventClass: Class<E>): SettableFuture<Any?> {
        val future = SettableFuture.create<Any?>()

        // EventFutureListener completes the future when the player delivers the event.
        bitmovinPlayer.next(eventClass, EventFutureListener(future))

        return future
    }

    /**
     * Commands advertised to session controllers; playlist navigation and volume are not included.
     */
    private val availableCommands: Media3Player.Commands = Media3Player.Commands.Builder()
        .add(Media3Player.COMMAND_PLAY_PAUSE)
        .add(Media3Player.COMMAND_GET_METADATA)
        .add(Media3Player.COMMAND_GET_TIMELINE)
        .add(Media3Player.COMMAND_GET_CURRENT_MEDIA_ITEM)
        .add(Media3Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM)
        .add(Media3Player.COMMAND_RELEASE)
        .build()

}
