/*
 * Declares a media source's read-only state and its track selection. Video and audio qualities and
 * audio and subtitle tracks each have a list of what is available and a nullable current pick, and
 * setters change the pick by id. Source.create builds an instance from a SourceConfig.
 */
package com.bitmovin.player.api.source

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality

/**
 * A media source built from a [SourceConfig], loaded into a player on its own or in a playlist.
 * Times are in seconds.
 */
interface Source : EventEmitter<SourceEvent> {
    val config: SourceConfig
    val isActive: Boolean
    val isAttachedToPlayer: Boolean
    /**
     * LoadingState has only Unloaded and Loaded, so no in-between loading value is reported here.
     */
    val loadingState: LoadingState
    val duration: Double
    val seekableRange: TimeRange

    val availableVideoQualities: List<VideoQuality>
    val selectedVideoQuality: VideoQuality?
    val availableAudioQualities: List<AudioQuality>
    val selectedAudioQuality: AudioQuality?
    val availableAudioTracks: List<AudioTrack>
    val selectedAudioTrack: AudioTrack?
    val availableSubtitleTracks: List<SubtitleTrack>
    val selectedSubtitleTrack: SubtitleTrack?

    fun setVideoQuality(qualityId: String)
    fun setAudioQuality(qualityId: String)
    fun setAudioTrack(trackId: String)
    /**
     * Takes a nullable id, unlike the other selection setters.
     */
    fun setSubtitleTrack(trackId: String?)
    fun removeSubtitleTrack(trackId: String)
    fun getThumbnail(time: Double): Thumbnail?

    companion object {
        /**
         * Creates a source for [sourceConfig].
         */
        @JvmStatic
        fun create(sourceConfig: SourceConfig): Source =
            com.bitmovin.player.core.source.createSource(sourceConfig)
    }
}
