/*
 * Builds the initial playback state for a playlist. Like PlaybackModule, it also attaches an
 * ExoPlayerAdapter to the TimeService before returning that adapter as a PlaybackService.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.core.playback.toInternalSources
import com.bitmovin.player.core.source2.ExoPlayerAdapter
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.SourceValue
import com.bitmovin.player.core.timeshift.TimeService

internal abstract class PlaylistModule {
    companion object {
        fun createPlaylistSource(
            playerConfig: PlayerConfig,
            playlistConfig: PlaylistConfig
        ): PlaybackStateFlow {
            // Only the source ids are kept, in playlist order; for sources with ids a, b and c the
            // state lists [a, b, c], and a becomes the active source.
            val sources = playlistConfig.toInternalSources().map { it.id }
            // first() throws NoSuchElementException when the playlist has no sources, so an empty
            // playlist cannot produce a state here; preload is read from adaptationConfig.
            return PlaybackStateFlow(
                sources = SourceValue(sources),
                activeSourceId = SourceValue(sources.first()),
                preload = SourceValue(playerConfig.adaptationConfig.preload)
            )
        }

        fun attachPlaybackService(playbackService: ExoPlayerAdapter, timeService: TimeService): PlaybackService {
            timeService.attach(playbackService)
            return playbackService
        }
    }
}
