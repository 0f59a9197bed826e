/*
 * Turns the track and quality ids passed in by callers into store actions for one source. Each
 * setter looks the id up in the source's current state and dispatches only when a match is found,
 * so unknown ids are ignored without error. While the global connection state is connected or
 * disconnecting, audio and subtitle selection use the remote track lists and remote-selection
 * actions; otherwise they use the local lists. The quality setters map auto ids to a fixed auto
 * quality.
 */
package com.bitmovin.player.core.factories

import com.bitmovin.player.core.connection.isConnectedOrDisconnecting
import com.bitmovin.player.core.quality.AudioQualityComponent
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.audioQualities
import com.bitmovin.player.core.store.audioTracks
import com.bitmovin.player.core.store.subtitleTracks
import com.bitmovin.player.core.store.videoQualities
import com.bitmovin.player.core.videoquality.VideoQualityTracking

internal class TrackSelectionController(
    private val sourceId: String,
    private val store: EventDispatcher,
) : TrackSelector {

    override fun setAudioQuality(qualityId: String) {
        val audioQuality = if (qualityId.isAutoQuality()) {
            AudioQualityComponent.autoQuality
        } else {
            store.metadataSource.audioQualities?.find { it.id == qualityId }
        }

        // An unknown non-auto id, or a null qualities list, dispatches nothing.
        if (audioQuality == null) return
        store.dispatch(SourceAction.SetPreferredAudioQuality(sourceId, audioQuality))
    }

    override fun setAudioTrack(trackId: String) {
        if (store.playerState.connectionState.value.isConnectedOrDisconnecting) {
            // Only the remote list is searched here, and the preferred local track is left
            // unchanged.
            val audioTrack = store.metadataSource.remoteAudioTracks.value.firstOrNull { it?.id == trackId }

            if (audioTrack == null) return
            store.dispatch(SourceAction.SetRemoteSelectedAudioTrack(sourceId, audioTrack))
        } else {
            val audioTrack = store.metadataSource.audioTracks?.firstOrNull { it.id == trackId }

            if (audioTrack == null) { return }
            store.dispatch(SourceAction.SetPreferredAudioTrack(sourceId, audioTrack))
        }
    }

    override fun setSubtitleTrack(trackId: String?) {
        if (store.playerState.connectionState.value.isConnectedOrDisconnecting) {
            val subtitleTrack = store.metadataSource.remoteSubtitleTracks.value.firstOrNull { it?.id == trackId }

            // A null trackId is not rejected and dispatches a null remote selection.
            if (trackId != null && subtitleTrack == null) return
            store.dispatch(SourceAction.SetRemoteSelectedSubtitleTrack(sourceId, subtitleTrack))
        } else {
            val subtitleTrack = store.metadataSource.subtitleTracks.firstOrNull { it.id == trackId }

            // return in case user passed wrong track id
            if (trackId != null && subtitleTrack == null) { return }
            store.dispatch(SourceAction.SetSelectedSubtitleTrack(sourceId, subtitleTrack))
        }
    }

    override fun setVideoQuality(qualityId: String) {
        val videoQuality = if (qualityId.isAutoQuality()) {
            VideoQualityTracking.autoQuality
        } else {
            store.metadataSource.videoQualities?.find { it.id == qualityId }
        }

        if (videoQuality == null) return
        // Auto ids skip the lookup, so they dispatch even when the qualities list is null.
        store.dispatch(SourceAction.SetSelectedVideoQuality(sourceId, videoQuality))
    }
}
