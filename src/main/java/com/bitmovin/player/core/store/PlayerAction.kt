package com.bitmovin.player.core.store

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.SuppressionReason

/**
 * An action dispatched to the store. The nested actions change the playback state of the playlist
 * ([PlaybackStateFlow]); [PlayerAction2] changes the player values and [SourceAction] the state of one
 * source.
 */
internal abstract class PlayerAction {
    data class SetPlaybackStatusAction(val state: PlaybackState) : PlayerAction()
    data class SetSuppressionReasonAction(val reason: SuppressionReason) : PlayerAction()
    data class SetPlaybackInfoAction(val event: PlaybackEvent) : PlayerAction()
    data class SetSourceId(val sourceId: String) : PlayerAction()
    data class PlaybackTimeAction(val time: Double) : PlayerAction()
    data class SetAdsInterception(val isIntercepted: Boolean) : PlayerAction()
    data class AudioQualityChanged(val quality: AudioQuality?) : PlayerAction()
    data class VideoQualityChanged(val quality: VideoQuality?) : PlayerAction()

    sealed class Loading : PlayerAction() {
        object Preload : Loading()
    }
}
