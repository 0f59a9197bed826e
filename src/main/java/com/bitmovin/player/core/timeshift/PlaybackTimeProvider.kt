/*
 * Computes the current playback time and buffer sizes in seconds for the active source. It
 * combines the state store's playback event and metadata with the player adapter's raw position.
 * Each value falls back to 0.0 when there is no active source or the needed data is missing. Both
 * buffer figures need the window information to be a LocalSource, which getCurrentSourceAndType
 * checks.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.StateStore
import com.bitmovin.player.core.store.resolve
import com.bitmovin.player.core.util.toSeconds

internal class PlaybackTimeProvider(
    private val store: StateStore,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: ExoPlayerAdapter,
) : TimeProvider {

    override val currentTime: Double
        get() {
            val source = sourceProvider.activeSourceOrNull ?: return 0.0

            // During a seek this reports where the seek started, but only if that position belongs
            // to the active source. During a time shift it reports the shift's origin. During
            // playback the player position is mapped through the playback source, and the Initial
            // event or missing data yields 0.0.
            return when (val playbackEvent = store.playbackState.playbackEvent.value) {
                is PlaybackEvent.Seek -> if (playbackEvent.from.sourceId == source.id) playbackEvent.from.time else 0.0
                is PlaybackEvent.TimeShift -> playbackEvent.from
                is PlaybackEvent.Playback -> {
                    store.resolve<MetadataSource>(source.id)
                        .playbackSource.value
                        ?.let { it.getPosition(exoPlayer.currentPosition, source.config.type) }
                }
                is PlaybackEvent.Initial -> null
            } ?: 0.0
        }

    override fun getBufferedTime(): Double {
        val (source, type) = getCurrentSourceAndType() ?: return 0.0

        // The span from start to end minus the offset at position 0; for example, end 30, start 10
        // and offset 5 give 15 before conversion to seconds.
        return (source.endPosition - source.startPosition)
            .minus(source.getOffset(0L, type))
            .toSeconds()
    }

    override fun getForwardBuffer(): Double {
        val (source, type) = getCurrentSourceAndType() ?: return 0.0

        // Unlike getBufferedTime, start is ignored, so end 30 with offset 5 gives 25 before
        // conversion.
        return source.endPosition
            .minus(source.getOffset(0L, type))
            .toSeconds()
    }

    /**
     * Returns null when no source is active or its window information is not a LocalSource; the
     * source type is paired with it because getOffset needs it.
     */
    private fun getCurrentSourceAndType(): Pair<LocalSource, SourceType>? {
        val source = sourceProvider.activeSourceOrNull ?: return null
        val localSource = store.resolve<MetadataSource>(source.id)
            .playbackSource.value as? LocalSource
            ?: return null

        return localSource to source.config.type
    }

    override fun dispose() {}
}
