/*
 * Turns a playlist config or single sources into media sources on the ExoPlayer adapter and keeps
 * the codec-priority track selector in step with them. loadPlaylist builds all media sources,
 * resets the selector, registers per-source codec priorities and sets tunneling before handing the
 * list to the adapter. addSource and removeSource update the same per-source state around a single
 * insert or removal. A failure while building a media source becomes a SourceErrorException, and a
 * failure while setting the whole playlist becomes a PlayerErrorException. Add and remove failures
 * only emit a warning, and both calls require the source provider to hold sources already.
 */
package com.bitmovin.player.core.source2

import android.content.Context
import android.os.Build
import androidx.media3.common.Format
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exceptions.PlaybackException
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.playback.toInternalSources
import com.bitmovin.player.core.storage.DeficiencyMessageResolver
import com.bitmovin.player.core.trackselection.CodecPriorityTrackSelector
import com.bitmovin.player.core.trackselection.TrackSelectionParametersProvider

internal class PlaylistLoader(
    private val eventEmitter: EventEmitter2,
    private val context: Context,
    private val playerConfig: PlayerConfig,
    private val sourceProvider: SourceProvider,
    private val trackSelector: CodecPriorityTrackSelector,
    private val trackSelectorParameterConfigurator: TrackSelectionParametersProvider,
    private val exoPlayer: ExoPlayerAdapter,
) {
    fun loadPlaylist(playlistConfig: PlaylistConfig) {
        val sources = playlistConfig.toInternalSources()
        // Media sources are built before the selector is touched, so one failing source aborts the
        // whole load with a SourceErrorException and leaves the selector unchanged.
        val mediaSources = sources.map(::createMediaSource)

        // The codec priority maps are reset to empty so that priorities from a previous playlist
        // do not linger before the new ones are added.
        configureTrackSelector()

        playlistConfig.toInternalSources().forEach(::applyCodecPriorities)

        // Tunneling is decided from the source provider's current list, not from the freshly
        // converted sources.
        updateTunneling(sourceProvider.sources)
        try {
            exoPlayer.setMediaSources2(
                mediaSources,
                !playlistConfig.options.preloadAllSources,
            )
        } catch (e: Exception) {
            // Any exception from the adapter is rethrown as a PlayerErrorException with the
            // General code.
            throwPlayerError(e)
        }
    }

    fun removeSource(source: PlaybackSource, index: Int) {
        val playlist = sourceProvider.sources
        // An empty provider list is treated as an uninitialized playlist and throws, unlike
        // adapter failures, which only warn.
        if (playlist.isEmpty()) {
            throw IllegalStateException("Tried to remove a source from the playlist, but the playlist is not initialized")
        }

        // The removed source's priorities are dropped before the adapter call, so they are gone
        // even if the removal then fails.
        clearSourceTrackPreferences(source)
        updateTunneling(playlist)
        try {
            // A failure here is reported as a PlaylistManipulationFailed warning carrying the
            // cause message, and the caller carries on.
            exoPlayer.removeMediaSource(index)
        } catch (e: Exception) {
            val message = "Could not remove video source from playlist at index $index"
            eventEmitter.emit(
                PlayerEvent.Warning(
                    code = PlayerWarningCode.PlaylistManipulationFailed,
                    message = "$message Cause: ${e.message}",
                ),
            )
        }
    }

    fun addSource(source: PlaybackSource, index: Int) {
        val playlist = sourceProvider.sources
        if (playlist.isEmpty()) {
            throw IllegalStateException("Tried to add a source to the playlist, but the playlist is not initialized")
        }

        // Building the media source comes first, so a bad source throws before its codec
        // priorities are registered.
        val mediaSource = createMediaSource(source)
        applyCodecPriorities(source)

        updateTunneling(playlist)
        try {
            // Like removal, an insert failure becomes a warning, but the priorities registered
            // above stay in the selector.
            exoPlayer.addMediaSource(index, mediaSource)
        } catch (e: Exception) {
            val message = "Could not add video source to playlist at index $index"
            eventEmitter.emit(
                PlayerEvent.Warning(
                    code = PlayerWarningCode.PlaylistManipulationFailed,
                    message = "$message Cause: ${e.message}",
                ),
            )
        }
    }

    private fun createMediaSource(source: PlaybackSource): MediaSource {
        try {
            val tracks = source.mediaSourceProvider
            return tracks.createMediaSource(source.trackState)
        } catch (e: Exception) {
            // throwSourceError returns Nothing, so this branch needs no return value.
            throwSourceError(source, e)
        }
    }

    private fun clearSourceTrackPreferences(source: PlaybackSource) {
        trackSelector.removeVideoCodecPriorities(source.id)
        trackSelector.removeAudioCodecPriorities(source.id)
    }

    private fun configureTrackSelector() {
        trackSelector.setParametersProvider(trackSelectorParameterConfigurator)
        trackSelector.setAudioCodecPriorityMap(mutableMapOf())
        trackSelector.setVideoCodecPriorityMap(mutableMapOf())
        // Tracks that the selector cannot adapt to are reported per source through
        // onTrackNotSupported.
        trackSelector.setTrackAdaptationListener(::onTrackNotSupported)

        val parameters = trackSelector.buildUponParameters()
        // This applies the configured bitrate cap on every load and replaces any cap set earlier
        // through PlayerControl.setMaxVideoBitrate.
        parameters.setMaxVideoBitrate(playerConfig.adaptationConfig.maxSelectableVideoBitrate)
        trackSelector.setParameters(parameters)
    }

    private fun onTrackNotSupported(sourceId: String, format: Format?) {
        // If no source matches the id, the warning is silently dropped.
        sourceProvider.getSourceById(sourceId)?.eventEmitter?.emit(
            SourceEvent.Warning(
                code = SourceWarningCode.UnsupportedCodecOrFormat,
                message = "Track not supported for automatic adaptive selection: $format",
            ),
        )
    }

    private fun applyCodecPriorities(source: PlaybackSource) {
        // An empty per-source list counts as unset: a source with [] and a player list of [a, b]
        // gets [a, b], while a source with [c] keeps [c].
        val audioCodecPriority = source.config.audioCodecPriority.ifEmpty { null }
            ?: playerConfig.playbackConfig.audioCodecPriority
        val videoCodecPriority = source.config.videoCodecPriority.ifEmpty { null }
            ?: playerConfig.playbackConfig.videoCodecPriority

        trackSelector.putAudioCodecPriorities(source.id, audioCodecPriority)
        trackSelector.putVideoCodecPriorities(source.id, videoCodecPriority)
    }

    private fun throwPlayerError(cause: Exception): Nothing {
        val message = DeficiencyMessageResolver.resolve(context, PlayerErrorCode.General, cause.toString())
        throw PlaybackException.PlayerErrorException(PlayerEvent.Error(PlayerErrorCode.General, message, cause))
    }

    private fun throwSourceError(source: PlaybackSource, cause: Exception): Nothing {
        // DrmUnsupported is chosen only when the cause is an UnsupportedDrmException; every other
        // exception maps to General.
        val errorCode =
            if (cause is UnsupportedDrmException) SourceErrorCode.DrmUnsupported else SourceErrorCode.General
        val message = DeficiencyMessageResolver.resolve(context, errorCode, cause.toString())
        throw PlaybackException.SourceErrorException(source.id, SourceEvent.Error(errorCode, message, cause))
    }

    /**
     * Creates a new parameter builder based on the currently active parameters and applies overrides from
     * PlaybackConfig, if present.
     */
    private fun updateTunneling(sources: List<PlaybackSource>) {
        // if any source requires VR, tunneling is not enabled
        if (sources.any { it.config.vrConfig.vrContentType != VrContentType.None }) {
            // A single VR source skips the whole update, and tunneling is only ever switched on
            // here, never off.
            return
        }

        // Both the API level check and the config flag must hold before tunneling is enabled on a
        // copy of the current parameters.
        if (EnvironmentUtil.getBuildSdkInt() >= Build.VERSION_CODES.LOLLIPOP && playerConfig.playbackConfig.isTunneledPlaybackEnabled) {
            trackSelector.buildUponParameters().setTunnelingEnabled(true).also {
                trackSelector.setParameters(it)
            }
        }
    }
}
