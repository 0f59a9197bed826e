/*
 * Sealed set of every event the player emits. Each subtype is either a data class with a payload
 * or an empty marker class. Because the hierarchy is sealed, a when over PlayerEvent can be
 * exhaustive, and subscribers filter by subtype through EventEmitter. Each instance inherits a
 * mutable timestamp from the base class; it is not a constructor property, so it takes no part in
 * data-class equals, hashCode, toString or copy.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.ImpressionData
import com.bitmovin.player.api.event.data.LicenseData
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.Source

/**
 * Events emitted by the player.
 */
sealed class PlayerEvent : Event {
    /**
     * Starts at 0 and is set when the event is dispatched. copy() on a data subclass builds a
     * fresh instance, so the copy's timestamp is 0 again.
     */
    override var timestamp: Long = 0

    /**
     * code and message override ErrorEvent members, so player and source errors can be handled
     * through one type. data is an optional free-form payload that defaults to null.
     */
    data class Error(
        override val code: PlayerErrorCode,
        override val message: String,
        val data: Any? = null,
    ) : PlayerEvent(), ErrorEvent

    data class Warning(
        val code: PlayerWarningCode,
        val message: String,
    ) : PlayerEvent()

    data class Info(val message: String) : PlayerEvent()

    /**
     * Payload-free events are plain classes, so equals is identity: two Active instances are never
     * equal, while two Play(1.0) data instances are.
     */
    class Active : PlayerEvent()

    class Inactive : PlayerEvent()

    class Destroy : PlayerEvent()

    class Ready : PlayerEvent()

    data class Play(val time: Double) : PlayerEvent()

    data class Playing(val time: Double) : PlayerEvent()

    data class Paused(val time: Double) : PlayerEvent()

    data class TimeChanged(val time: Double) : PlayerEvent()

    class PlaybackFinished : PlayerEvent()

    class RenderFirstFrame : PlayerEvent()

    data class FrameAboutToBeRendered(
        val presentationTimeUsec: Long,
        val releaseTimeNanos: Long,
    ) : PlayerEvent()

    /**
     * from and to each pair a source with a time, so a seek may name different sources of the
     * playlist.
     */
    data class Seek(
        val from: SeekPosition,
        val to: SeekPosition,
    ) : PlayerEvent()

    class Seeked : PlayerEvent()

    data class TimeShift(
        val position: Double,
        val target: Double,
    ) : PlayerEvent()

    class TimeShifted : PlayerEvent()

    class DvrWindowExceeded : PlayerEvent()

    class StallStarted : PlayerEvent()

    class StallEnded : PlayerEvent()

    class Muted : PlayerEvent()

    class Unmuted : PlayerEvent()

    data class SourceAdded(
        val source: Source,
        val index: Int,
    ) : PlayerEvent()

    data class SourceRemoved(
        val source: Source,
        val index: Int,
    ) : PlayerEvent()

    data class PlaylistTransition(
        val from: Source,
        val to: Source,
    ) : PlayerEvent()

    /**
     * Both qualities are nullable, so handlers must cover a missing old or new quality.
     */
    data class VideoPlaybackQualityChanged(
        val oldVideoQuality: VideoQuality?,
        val newVideoQuality: VideoQuality?,
    ) : PlayerEvent()

    data class AudioPlaybackQualityChanged(
        val oldAudioQuality: AudioQuality?,
        val newAudioQuality: AudioQuality?,
    ) : PlayerEvent()

    data class VideoSizeChanged(
        val width: Int,
        val height: Int,
        val aspectRatio: Float,
    ) : PlayerEvent()

    data class DroppedVideoFrames(
        val droppedFrames: Int,
        val elapsed: Double,
    ) : PlayerEvent()

    /**
     * The property type is written fully qualified because inside PlayerEvent the simple name
     * Metadata resolves to this nested class.
     */
    data class Metadata(
        val metadata: com.bitmovin.player.api.metadata.Metadata,
        val type: String,
    ) : PlayerEvent()

    data class CueEnter(val cue: Cue) : PlayerEvent()

    data class CueExit(val cue: Cue) : PlayerEvent()

    data class Impression(val data: ImpressionData) : PlayerEvent()

    data class LicenseValidated(val data: LicenseData) : PlayerEvent()

    class CastAvailable : PlayerEvent()

    class CastStart : PlayerEvent()

    data class CastWaitingForDevice(val castPayload: CastPayload) : PlayerEvent()

    /**
     * deviceName is nullable here, as it is in CastPayload.
     */
    data class CastStarted(val deviceName: String?) : PlayerEvent()

    class CastStopped : PlayerEvent()

    class CastPlaying : PlayerEvent()

    class CastPaused : PlayerEvent()

    class CastPlaybackFinished : PlayerEvent()

    class CastTimeUpdated : PlayerEvent()

    class FullscreenEnabled : PlayerEvent()

    class FullscreenDisabled : PlayerEvent()

    class FullscreenEnter : PlayerEvent()

    class FullscreenExit : PlayerEvent()

    data class PictureInPictureAvailabilityChanged(val isPictureInPictureAvailable: Boolean) : PlayerEvent()

    class PictureInPictureEnter : PlayerEvent()

    class PictureInPictureExit : PlayerEvent()

    class ScalingModeChanged : PlayerEvent()

    data class VrStereoChanged(val isStereo: Boolean) : PlayerEvent()

    class VrViewingDirectionChange : PlayerEvent()

    class VrViewingDirectionChanged : PlayerEvent()

    data class AdManifestLoad(
        val adBreak: AdConfig?,
        val adConfig: AdConfig?,
    ) : PlayerEvent()

    data class AdManifestLoaded(
        val adBreak: AdConfig?,
        val adConfig: AdConfig?,
        val downloadTime: Long,
    ) : PlayerEvent()

    data class AdScheduled(val numberOfAds: Int) : PlayerEvent()

    data class AdBreakStarted(val adBreak: AdBreak?) : PlayerEvent()

    data class AdBreakFinished(val adBreak: AdBreak?) : PlayerEvent()

    data class AdStarted(
        val clientType: AdSourceType,
        val clickThroughUrl: String?,
        val indexInQueue: Int,
        val duration: Double,
        val timeOffset: Double,
        val position: String?,
        val skipOffset: Double,
        val ad: Ad?,
    ) : PlayerEvent()

    /**
     * Fully qualified for the same reason as Metadata: the nested class AdQuartile shadows the
     * advertising type of the same name.
     */
    data class AdQuartile(val quartile: com.bitmovin.player.api.advertising.AdQuartile) : PlayerEvent()

    data class AdFinished(val ad: Ad?) : PlayerEvent()

    data class AdSkipped(val ad: Ad?) : PlayerEvent()

    data class AdClicked(val clickThroughUrl: String?) : PlayerEvent()

    /**
     * code is a plain Int rather than a PlayerErrorCode, and every other field is nullable.
     */
    data class AdError(
        val adItem: AdItem?,
        val code: Int,
        val message: String?,
        val adConfig: AdConfig?,
    ) : PlayerEvent()

    class AdLinearityChanged : PlayerEvent()
}
