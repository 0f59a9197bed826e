/*
 * Models VAST creatives. An inline creative may carry an InlineLinear with media files, tracking
 * events and clicks, while a wrapper creative carries at most a WrapperLinear with only tracking
 * events and clicks. Both linear kinds implement Linear, so their tracking events can be read the
 * same way, and each TrackingEvent ties a TrackingEventTrigger to its URL and optional offset.
 */
package com.bitmovin.vastclient.internal.model

data class Creative(
    val id: String?,
    val adId: String?,
    val sequence: Int?,
    val universalAdId: UniversalAdId?,
    val linear: InlineLinear?,
)

/**
 * The linear is null when the wrapper's <Creative> has no <Linear>.
 */
data class WrapperCreative(val linear: WrapperLinear?)

/**
 * idRegistry is empty when the document does not give one.
 */
data class UniversalAdId(val idRegistry: String, val value: String)

sealed interface Linear {
    val trackingEvents: List<TrackingEvent>
}

/**
 * [duration] and [skipOffset] as written in the document (`HH:MM:SS.mmm`, or `n%` for the offset).
 */
data class InlineLinear(
    val duration: String?,
    val skipOffset: String?,
    val mediaFiles: List<MediaFile>,
    override val trackingEvents: List<TrackingEvent>,
    val videoClicks: VideoClicks?,
) : Linear

/**
 * Carries no media files, because a wrapper's linear holds only tracking events and clicks.
 */
data class WrapperLinear(
    override val trackingEvents: List<TrackingEvent>,
    val videoClicks: VideoClicks?,
) : Linear

/**
 * delivery and type are empty strings when absent, and the numeric fields are null when absent or
 * not integers.
 */
data class MediaFile(
    val url: String,
    val delivery: String,
    val type: String,
    val width: Int?,
    val height: Int?,
    val bitrate: Int?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
)

data class VideoClicks(
    val clickThrough: VideoClick?,
    val clickTrackings: List<VideoClick>,
    val customClicks: List<VideoClick>,
)

data class VideoClick(val url: String, val id: String?)

data class TrackingEvent(val event: TrackingEventTrigger, val url: String, val offset: String?)

/**
 * The `event` attribute of a `<Tracking>` element; [xmlName] is its spelling in the document.
 */
enum class TrackingEventTrigger {
    CreativeView,
    AdExpand,
    AcceptInvitation,
    AdCollapse,
    Minimize,
    Close,
    Mute,
    Unmute,
    Pause,
    Resume,
    Rewind,
    Skip,
    Start,
    Progress,
    FirstQuartile,
    Midpoint,
    ThirdQuartile,
    Complete,
    OverlayViewDuration,
    AcceptInvitationLinear,
    TimeSpentViewing,
    OtherAdInteraction,
    ;

    /**
     * Lowercases only the first letter, for example FirstQuartile gives firstQuartile and
     * CreativeView gives creativeView.
     */
    val xmlName get() = name.replaceFirstChar { it.lowercase() }
}
