/*
 * Watches a source's connection state and quality stream, and emits VideoQualityChanged events
 * through the session emitter. Two coroutines run in one main scope created at construction and
 * share the tracked quality and the connected flag. Calling dispose cancels both.
 */
package com.bitmovin.player.core.videoquality

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal class SourceQualityMonitor(
    private val sourceStore: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val trackSelector: CodecPriorityTrackSelector,
    scopeProvider: ScopeProvider,
) : Disposable {

    /**
     * Starts as the auto quality and is reported as the old quality when a connection opens.
     */
    private var currentQuality: VideoQuality = VideoQualityTracking.autoQuality
    /**
     * Makes a disconnect emit only after an earlier connect.
     */
    private var connected: Boolean = false

    private val scope = scopeProvider.createMainScope().apply {

        launch {
            sourceStore.playerState.connectionState.stateFlow().collect { connectionState ->
                when (connectionState) {
                    ConnectionState.Connected -> {
                        connected = true
                        // Reports a switch to the policy default, and stays silent if both
                        // qualities are already equal.
                        emitQualityChanged(currentQuality, VideoQualityTracking.autoQuality)
                    }

                    ConnectionState.Disconnected -> {
                        if (connected) {
                            connected = false
                            // Reverses the connect event by going from the default back to the
                            // tracked quality.
                            emitQualityChanged(VideoQualityTracking.autoQuality, currentQuality)
                        }
                    }

                    else -> {
                        // No-op
                    }
                }
            }
        }

        launch {
            // A new selection makes the track selector choose again and is reported while not connected.
            sourceStore.metadataSource.videoQuality.stateFlow().filterNotNull().collect { quality ->
                if (quality != currentQuality) trackSelector.invalidateTracks()
                if (!connected) emitQualityChanged(currentQuality, quality)
                currentQuality = quality
            }
        }
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun emitQualityChanged(oldQuality: VideoQuality, newQuality: VideoQuality) {
        // Equal qualities, such as auto to auto, produce no event.
        if (newQuality == oldQuality) {
            return
        }
        eventEmitter.emit(
            SourceEvent.VideoQualityChanged(
                oldQuality,
                newQuality,
            ),
        )
    }
}
