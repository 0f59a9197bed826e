/*
 * Groups the receiver-state messages in a sealed hierarchy, so a when over PrivateCastEvent
 * without an else branch must handle every case. Each subclass carries the data of one message: a
 * stop notice, the whole receiver player state, the available audio tracks, subtitle tracks or
 * audio qualities, or a change of audio quality, whose two ids may each be null.
 */
package com.bitmovin.player.event

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.events.CastEvent

/**
 * Events about the cast receiver's state, for the player's cast components only.
 */
sealed class PrivateCastEvent : CastEvent() {
    object CastStopping : PrivateCastEvent()

    class PlayerState(val playerState: com.bitmovin.player.casting.PlayerState) : PrivateCastEvent()

    class GetAvailableAudio(val audioTracks: Array<AudioTrack>) : PrivateCastEvent()

    class GetAvailableSubtitles(val subtitleTracks: Array<SubtitleTrack>) : PrivateCastEvent()

    class GetAvailableAudioQualities(val audioQualities: Array<AudioQuality>) : PrivateCastEvent()

    class RemoteAudioQualityChanged(val sourceQualityId: String?, val targetQualityId: String?) : PrivateCastEvent()
}
