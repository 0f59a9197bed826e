/*
 * Drives the current source's AdScheduleSet, called the reporter here, through the player
 * lifecycle so its scheduled entries surface as PlayerEvent.Metadata. A playlist transition
 * releases the old reporter and attaches emitMetadata to the new one. A seek or time shift
 * disables the reporter until the matching Seeked or TimeShifted re-enables it at the store's
 * playback time, and TimeChanged pushes each new time to it. The awaitingPlayback flag lets only
 * the first Playing after construction, a transition or a finish re-enable it. The reporter is
 * re-read from the source provider every time, so handlers always act on the current source.
 */
package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.PlayerEvents
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.util2.AdScheduleSet
import com.bitmovin.player.core.util.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class MetadataTracker(
    scopeProvider: ScopeProvider,
    private val store: StateStore,
    private val eventEmitter: EventEmitter2,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: ExoPlayerAdapter,
    private val rendererReportProcessor: PlayerEvents,
) : PlaybackLifecycle {

    private val scope: CoroutineScope
    private val analyticsListener: PlayerMetadataListener

    // True while the next Playing event should re-enable the active reporter
    private var awaitingPlayback = true


    init {
        scope = scopeProvider.createMainScope()
        // One listener is registered with both ExoPlayer analytics and the renderer event
        // processor; dispose disposes it and removes it again.
        analyticsListener = PlayerMetadataListener(scopeProvider, store, sourceProvider, eventEmitter, exoPlayer)
        exoPlayer.addAnalyticsListener(analyticsListener)
        rendererReportProcessor.addEventHandler(analyticsListener)
        // Attaches the callback to the source that is current at construction; there is no
        // previous reporter to release yet.
        switchReporter(null, getActiveReporter())

        eventEmitter.apply {
            on(PlayerEvent.PlaylistTransition::class, ::handlePlaylistTransition)
            on(PlayerEvent.Playing::class, ::handlePlaying)
            on(PlayerEvent.TimeShifted::class, ::handleTimeShifted)
            on(PlayerEvent.TimeShift::class, ::handleTimeShift)
            on(PlayerEvent.Seeked::class, ::handleSeeked)
            on(PlayerEvent.Seek::class, ::handleSeek)
            on(PlayerEvent.PlaybackFinished::class, ::handlePlaybackFinished)
            on(PlayerEvent.TimeChanged::class, ::handleTimeChanged)
        }
    }

    private fun getActiveReporter(): AdScheduleSet? {
        return sourceProvider.activeSourceOrNull?.adScheduleSet
    }

    override fun dispose() {
        analyticsListener.dispose()
        scope.cancel()
        // Teardown mirrors init: scope cancelled, listener detached, and every handler registered
        // in init removed.
        rendererReportProcessor.addEventHandler(null)
        exoPlayer.removeAnalyticsListener(analyticsListener)


        eventEmitter.apply {
            off(::handlePlaylistTransition)
            off(::handlePlaying)
            off(::handleTimeShifted)
            off(::handleTimeShift)
            off(::handleSeeked)
            off(::handleSeek)
            off(::handlePlaybackFinished)
            off(::handleTimeChanged)
        }
    }

    private fun disableActiveReporter() {
        getActiveReporter()?.disable()
    }


    /**
     * Clears the awaiting flag so later Playing events are ignored. A null time only re-enables
     * the reporter; otherwise the reporter also moves to that time, converted to microseconds.
     */
    private fun applyPlaybackTime(time: Double?) {
        awaitingPlayback = false
        if (time == null) {
            getActiveReporter()?.enable()
        } else {
            getActiveReporter()?.enable()
            getActiveReporter()?.setPlaybackTime(TimeUtils.toMicros(time))
        }
    }

    private fun handlePlaylistTransition(transition: PlayerEvent.PlaylistTransition) {
        // Both ends of the transition are cast to InternalSource to reach their reporters; another
        // Source type would throw ClassCastException.
        val previousReporter = (transition.from as PlaybackSource).adScheduleSet
        val nextReporter = (transition.to as PlaybackSource).adScheduleSet
        switchReporter(previousReporter, nextReporter)
        // Set after switching so that the next Playing positions the new reporter.
        awaitingPlayback = true
    }

    private fun switchReporter(previous: AdScheduleSet?, next: AdScheduleSet?) {
        // The old reporter loses its callback before release, so it can no longer emit metadata
        // for the source being left.
        previous?.apply {
            callback = null
            release()
        }

        next?.apply {
            // The new reporter is enabled at once but gets its playback time only from a later
            // Playing, Seeked, TimeShifted or TimeChanged.
            callback = ::emitMetadata
            enable()
        }
    }

    private fun handlePlaying(playing: PlayerEvent.Playing) {
        // After the first Playing, the position comes from TimeChanged, so repeated Playing events
        // are ignored.
        if (!awaitingPlayback) {
            return
        }
        applyPlaybackTime(playing.time)
    }

    private fun handleSeek(seek: PlayerEvent.Seek) {
        // Disabled for the length of the seek; handleSeeked re-enables it at the position the seek
        // reached.
        disableActiveReporter()
    }

    private fun handleTimeShift(shift: PlayerEvent.TimeShift) {
        // Same pairing as seeking: handleTimeShifted re-enables the reporter afterwards.
        disableActiveReporter()
    }

    private fun handleSeeked(seeked: PlayerEvent.Seeked) {
        applyPlaybackTime(store.playbackState.time.value)
    }

    private fun handleTimeShifted(shifted: PlayerEvent.TimeShifted) {
        applyPlaybackTime(store.playbackState.time.value)
    }

    private fun handlePlaybackFinished(finished: PlayerEvent.PlaybackFinished) {
        // Released but keeps its callback; the raised flag lets the next Playing re-enable it, for
        // example on replay.
        getActiveReporter()?.release()
        awaitingPlayback = true
    }

    private fun handleTimeChanged(changed: PlayerEvent.TimeChanged) {
        getActiveReporter()?.let { reporter ->
            scope.launch {
                reporter.setPlaybackTime(TimeUtils.toMicros(changed.time))
            }
        }
    }

    /**
     * Callback handed to each active reporter; it forwards the entry's metadata and type as a
     * player-level Metadata event.
     */
    private fun emitMetadata(timestamp: Long, entry: ScteEntry) {
        eventEmitter.emit(PlayerEvent.Metadata(entry.metadata, entry.type))
    }
}
