/*
 * Every value is a constructor parameter with a default, so a flow can start from given values.
 * Dispatch maps each PlayerAction onto one value, and status changes go through applyState. The
 * list of source ids is kept by the playlist Add and Remove actions.
 */
package com.bitmovin.player.core.store

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.playlist.Add
import com.bitmovin.player.core.store.playlist.Remove

/**
 * The playback state of a playlist: its sources, the active one, and the status, time and last
 * event of the playback. It is registered in the store without an id.
 */
internal class PlaybackStateFlow(
    val sources: StateValue<List<String>> = SourceValue(emptyList()),
    val activeSourceId: StateValue<String?> = SourceValue(null),
    val preload: StateValue<Boolean> = SourceValue(false),
    val state: StateValue<PlaybackState> = SourceValue(PlaybackState.Initial),
    val time: StateValue<Double> = SourceValue(0.0),
    val playbackEvent: StateValue<PlaybackEvent> = SourceValue(PlaybackEvent.Initial),
    val adPlaying: StateValue<Boolean> = SourceValue(false),
    val audioQuality: StateValue<AudioQuality?> = SourceValue(null),
    val videoQuality: StateValue<VideoQuality?> = SourceValue(null),
) : StatefulComponent() {

    fun dispatch(action: PlayerAction) {
        // Add inserts at action.index, which must lie in 0..size, or MutableList.add throws
        // IndexOutOfBoundsException. Remove drops only the first occurrence of the id, and Preload
        // only ever sets true here.
        when (action) {
            is PlayerAction.SetPlaybackStatusAction -> applyState(action.state)
            // A suppressed playback is a paused one.
            is PlayerAction.SetSuppressionReasonAction -> applyState(PlaybackState.Paused)
            is PlayerAction.SetPlaybackInfoAction -> playbackEvent.toPlaybackState().update { action.event }
            is PlayerAction.SetSourceId -> activeSourceId.toPlaybackState().update { action.sourceId }
            is PlayerAction.PlaybackTimeAction -> time.toPlaybackState().update { action.time }
            is PlayerAction.SetAdsInterception -> adPlaying.toPlaybackState().update { action.isIntercepted }
            is PlayerAction.AudioQualityChanged -> audioQuality.toPlaybackState().update { action.quality }
            is PlayerAction.VideoQualityChanged -> videoQuality.toPlaybackState().update { action.quality }
            is PlayerAction.Loading.Preload -> preload.toPlaybackState().update { true }
            is Add -> sources.toPlaybackState().update { it.toMutableList().apply { add(action.index, action.sourceId) } }
            is Remove -> sources.toPlaybackState().update { it - action.sourceId }
        }
    }

    /**
     * Keeps the current state when canTransition refuses the target, so the action is dropped
     * without an error. A suppression reason asks for Paused and can be refused in the same way.
     */
    private fun applyState(target: PlaybackState) {
        state.toPlaybackState().update { if (it.canTransition(target)) target else it }
    }
}
