/*
 * Helpers for passing data and events from the player to the web UI page. They check that a UI
 * location was given, make values fit for embedding in script calls, turn an event into the
 * handler name the page expects, and list which event classes are forwarded. eventName uses the
 * class's simple name, so an anonymous event class yields "onnull".
 */
package com.bitmovin.player.ui.web.bridge

import android.net.Uri
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import kotlin.reflect.KClass

/**
 * Both list functions build a fresh list on every call.
 */
internal object WebUiUtils {
    /**
     * Rejects null, empty and whitespace-only strings; anything else passes, even text that isn't
     * a valid URL.
     */
    fun isValidLocation(location: String?): Boolean = !location.isNullOrBlank()

    /**
     * Percent-encodes [value], so that the page reads it back with decodeURIComponent.
     */
    fun encode(value: String): String = Uri.encode(value)

    /**
     * Adds double quotes without escaping the content. Output from encode contains no quote or
     * backslash ("a b&c" becomes "a%20b%26c"), so quoting an encoded value gives a valid string
     * literal.
     */
    fun quoted(value: String): String = "\"$value\""

    /**
     * The name the page's fireEvent gets: "on" and the event's class name, e.g. "onTimeChanged".
     */
    fun eventName(event: Event): String = "on" + event::class.simpleName

    /**
     * The player's events that the web UI gets (each of them has its serializer in JsonConverter.webUi).
     */
    fun playerEventHandlers(): List<KClass<out Event>> = listOf(
        PlayerEvent.Error::class,
        PlayerEvent.Warning::class,
        PlayerEvent.Active::class,
        PlayerEvent.Inactive::class,
        PlayerEvent.Destroy::class,
        PlayerEvent.Ready::class,
        PlayerEvent.Play::class,
        PlayerEvent.Playing::class,
        PlayerEvent.Paused::class,
        PlayerEvent.TimeChanged::class,
        PlayerEvent.PlaybackFinished::class,
        PlayerEvent.RenderFirstFrame::class,
        PlayerEvent.Seek::class,
        PlayerEvent.Seeked::class,
        PlayerEvent.TimeShift::class,
        PlayerEvent.TimeShifted::class,
        PlayerEvent.StallStarted::class,
        PlayerEvent.StallEnded::class,
        PlayerEvent.Muted::class,
        PlayerEvent.Unmuted::class,
        PlayerEvent.PlaylistTransition::class,
        PlayerEvent.VideoPlaybackQualityChanged::class,
        PlayerEvent.VideoSizeChanged::class,
        PlayerEvent.Metadata::class,
        PlayerEvent.CueEnter::class,
        PlayerEvent.CueExit::class,
        PlayerEvent.CastAvailable::class,
        PlayerEvent.CastStart::class,
        PlayerEvent.CastPlaying::class,
        PlayerEvent.CastPaused::class,
        PlayerEvent.CastPlaybackFinished::class,
        PlayerEvent.CastTimeUpdated::class,
        PlayerEvent.VrStereoChanged::class,
        PlayerEvent.VrViewingDirectionChange::class,
        PlayerEvent.VrViewingDirectionChanged::class,
        SourceEvent.Error::class,
        SourceEvent.Warning::class,
        SourceEvent.Load::class,
        SourceEvent.Loaded::class,
        SourceEvent.Unloaded::class,
        SourceEvent.DurationChanged::class,
        SourceEvent.MetadataParsed::class,
        SourceEvent.SubtitleTrackAdded::class,
        SourceEvent.SubtitleTrackRemoved::class,
        SourceEvent.SubtitleTrackChanged::class,
        SourceEvent.SubtitleTracksChanged::class,
        SourceEvent.VideoQualityAdded::class,
        SourceEvent.VideoQualityRemoved::class,
        SourceEvent.VideoQualityChanged::class,
        SourceEvent.VideoQualitiesChanged::class,
        SourceEvent.VideoDownloadQualityChanged::class,
    )

    /**
     * The player view's own events that the web UI gets.
     */
    fun emitterEventHandlers(): List<KClass<out Event>> = listOf(
        PlayerEvent.FullscreenEnabled::class,
        PlayerEvent.FullscreenDisabled::class,
        PlayerEvent.FullscreenEnter::class,
        PlayerEvent.FullscreenExit::class,
        PlayerEvent.PictureInPictureAvailabilityChanged::class,
        PlayerEvent.PictureInPictureEnter::class,
        PlayerEvent.PictureInPictureExit::class,
        PlayerEvent.ScalingModeChanged::class,
    )
}
