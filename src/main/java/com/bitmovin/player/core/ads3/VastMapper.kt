/*
 * Turns parsed VAST data for an inline ad, plus the wrappers that led to it, into flat lists of
 * AdTrackingEvent values. Each public function forwards to a private one that merges the inline
 * ad's entries with those of the wrappers, in its own order. Impressions and errors put the inline
 * ad first. Viewable impressions and tracking events put the wrappers first. Video clicks come
 * from the inline ad, or else from the last wrapper that has them. No state is kept, so the
 * functions can be called in any order; collectClickTrackings takes the result of
 * resolveVideoClicks.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.core.ad.AdProgress
import com.bitmovin.player.core.ad.AdTrackingEvent
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.InlineLinear
import com.bitmovin.vastclient.internal.model.Linear
import com.bitmovin.vastclient.internal.model.TrackingEvent
import com.bitmovin.vastclient.internal.model.TrackingEventTrigger
import com.bitmovin.vastclient.internal.model.VideoClicks
import com.bitmovin.vastclient.internal.model.Wrapper
import com.bitmovin.vastclient.internal.model.WrapperLinear

/**
 * Collects VAST tracking events and video clicks from an [InLine] ad and its [Wrapper]s.
 */
internal object VastMapper {

    fun collectErrors(
        creative: InLine,
        wrapperCreatives: List<Wrapper>
    ): List<AdTrackingEvent> {
        return mergeErrors(creative, wrapperCreatives)
    }

    fun collectImpressions(
        creative: InLine,
        wrapperCreatives: List<Wrapper>
    ): List<AdTrackingEvent> {
        return mergeImpressions(creative, wrapperCreatives)
    }

    fun collectViewableImpressions(
        creative: InLine,
        wrapperCreatives: List<Wrapper>
    ): List<AdTrackingEvent> {
        return mergeViewableImpressions(creative, wrapperCreatives)
    }

    fun collectTrackingEvents(
        creative: Linear,
        wrapperCreatives: List<Wrapper>
    ): List<AdTrackingEvent> {
        return mapTrackingEvents(creative, wrapperCreatives)
    }

    fun resolveVideoClicks(
        creative: InlineLinear,
        wrapperCreatives: List<Wrapper>
    ): VideoClicks? {
        return findVideoClicks(creative, wrapperCreatives)
    }

    fun collectClickTrackings(videoClicks: VideoClicks?): List<AdTrackingEvent> {
        return mapClickTrackings(videoClicks)
    }

    // Impressions from Inline go first, then those of the wrappers in list order
    private fun mergeImpressions(creative: InLine, wrapperCreatives: List<Wrapper>): List<AdTrackingEvent> {
        val impressions = creative.impressions + wrapperCreatives.flatMap { it.impressions }
        // Impressions whose URL is about:blank are dropped, so they never become events; error
        // URLs get no such filter.
        return impressions
            .filterNot { it.url == "about:blank" }
            .map {
                AdTrackingEvent.Impression(
                    url = it.url,
                    id = it.id,
                )
            }
    }

    // Errors from Inline go first, then those of the wrappers in list order
    private fun mergeErrors(creative: InLine, wrapperCreatives: List<Wrapper>): List<AdTrackingEvent> {
        // Error entries are bare URL strings, so each becomes an Error event without an id.
        val errors = creative.errors + wrapperCreatives.flatMap { it.errors }
        return errors
            .map {
                AdTrackingEvent.Error(
                    url = it,
                )
            }
    }

    // ViewableImpressions from Wrappers go first, then Inline
    private fun mergeViewableImpressions(creative: InLine, wrapperCreatives: List<Wrapper>): List<AdTrackingEvent> {
        // The inline ad or any wrapper may have no viewable impression; those nulls are removed
        // after concatenation, leaving the order of the rest unchanged.
        val viewableImpressions = wrapperCreatives.map { it.viewableImpression } + creative.viewableImpression
        return viewableImpressions
            .filterNotNull()
            .flatMap { impression ->
                impression.viewables.map {
                    // Within one impression, viewable URLs come first with true, then not-viewable
                    // ones with false, then undetermined ones with null, all sharing its id. For
                    // example, a wrapper with one viewable URL and an inline ad with one
                    // not-viewable URL give [wrapper/true, inline/false].
                    AdTrackingEvent.ViewableImpression(
                        url = it,
                        id = impression.id,
                        viewable = true,
                    )
                } +
                    impression.notViewables.map {
                        AdTrackingEvent.ViewableImpression(
                            url = it,
                            id = impression.id,
                            viewable = false,
                        )
                    } +
                    impression.viewUndetermineds.map {
                        AdTrackingEvent.ViewableImpression(
                            url = it,
                            id = impression.id,
                            viewable = null,
                        )
                    }
            }
    }

    // Tracking Events from the wrappers go first, in list order, then those of the given linear
    private fun mapTrackingEvents(
        creative: Linear,
        wrapperCreatives: List<Wrapper>
    ): List<AdTrackingEvent> {
        // Only creatives that carry a linear part contribute, taken in creative order within each
        // wrapper.
        val wrapperLinears: List<WrapperLinear> = wrapperCreatives.flatMap { it.creatives.mapNotNull { it.linear } }
        val trackingEvents: List<TrackingEvent> = wrapperLinears.flatMap { it.trackingEvents } + creative.trackingEvents
        return trackingEvents
            .mapNotNull {
                // Triggers that mapTrackingEvent maps to null are left out of the result.
                mapTrackingEvent(it)
            }
    }

    // Video clicks from inline go first, then wrappers in reverse list order
    private fun findVideoClicks(
        creative: InlineLinear,
        wrapperCreatives: List<Wrapper>
    ): VideoClicks? {
        // The inline linear's clicks are used whenever they are non-null, even if their lists are
        // empty. Otherwise wrappers are searched from last to first, and in each wrapper only the
        // first creative with a linear is checked. Example: with wrappers [A, B] that both have
        // clicks, B's are returned.
        val videoClicks = creative.videoClicks
            ?: wrapperCreatives
                .reversed()
                .firstNotNullOfOrNull {
                    it.creatives.firstNotNullOfOrNull { it.linear }?.videoClicks
                }

        return videoClicks
    }

    // Click trackings first, then custom clicks
    private fun mapClickTrackings(
        videoClicks: VideoClicks?
    ): List<AdTrackingEvent> {
        // No clicks at all yields an empty list rather than null.
        if (videoClicks == null) {
            return emptyList()
        }
        // Click trackings come first, then custom clicks, and each keeps its own id.
        return videoClicks.clickTrackings.map {
            AdTrackingEvent.Click(
                url = it.url,
                id = it.id,
            )
        } + videoClicks.customClicks.map {
            AdTrackingEvent.CustomClick(
                url = it.url,
                id = it.id,
            )
        }
    }

    private fun mapTrackingEvent(trackingEvent: TrackingEvent): AdTrackingEvent? {
        // The when is an expression with no else branch, so every trigger value needs a branch
        // here. A null result means there is no matching AdTrackingEvent, and mapTrackingEvents
        // drops that event.
        return when (trackingEvent.event) {
            TrackingEventTrigger.CreativeView -> null
            TrackingEventTrigger.AdExpand -> null
            TrackingEventTrigger.AcceptInvitation -> null
            TrackingEventTrigger.AdCollapse -> null
            TrackingEventTrigger.Minimize -> null
            TrackingEventTrigger.Close -> null
            TrackingEventTrigger.Mute -> AdTrackingEvent.Mute(
                url = trackingEvent.url,
            )
            TrackingEventTrigger.Unmute -> AdTrackingEvent.Unmute(
                url = trackingEvent.url,
            )
            TrackingEventTrigger.Pause -> AdTrackingEvent.Pause(
                url = trackingEvent.url,
            )
            TrackingEventTrigger.Resume -> AdTrackingEvent.Resume(
                url = trackingEvent.url,
            )

            TrackingEventTrigger.Rewind -> AdTrackingEvent.Rewind(
                url = trackingEvent.url,
            )

            TrackingEventTrigger.Skip -> AdTrackingEvent.Skip(
                url = trackingEvent.url,
            )

            TrackingEventTrigger.Start -> AdTrackingEvent.Start(
                url = trackingEvent.url,
            )

            // If the offset matches neither the percent nor the time form, parseOffset returns
            // null and the event falls back to time zero.
            TrackingEventTrigger.Progress -> AdTrackingEvent.Progress(
                url = trackingEvent.url,
                offset = parseOffset(trackingEvent.offset) ?: AdProgress.Time(0.0),
            )

            TrackingEventTrigger.FirstQuartile -> AdTrackingEvent.FirstQuartile(
                url = trackingEvent.url,
            )

            TrackingEventTrigger.Midpoint -> AdTrackingEvent.Midpoint(
                url = trackingEvent.url,
            )

            TrackingEventTrigger.ThirdQuartile -> AdTrackingEvent.ThirdQuartile(
                url = trackingEvent.url,
            )

            TrackingEventTrigger.Complete -> AdTrackingEvent.Complete(
                url = trackingEvent.url,
            )

            // Overlay view duration has no counterpart here, so it is dropped like the other
            // non-linear triggers above.
            TrackingEventTrigger.OverlayViewDuration -> null
            TrackingEventTrigger.AcceptInvitationLinear -> AdTrackingEvent.AcceptInvitationLinear(
                url = trackingEvent.url,
            )
            TrackingEventTrigger.TimeSpentViewing -> {
                AdTrackingEvent.TimeSpentViewing(
                    url = trackingEvent.url,
                )
            }
            TrackingEventTrigger.OtherAdInteraction -> {
                AdTrackingEvent.OtherAdInteraction(
                    url = trackingEvent.url,
                )
            }
        }
    }

    // Parses "NN%" as a fraction and "HH:MM:SS(.mmm)" as seconds; a missing offset means the start
    private fun parseOffset(offset: String?): AdProgress? {
        return when {
            offset == null -> {
                AdProgress.Time(0.0)
            }
            // The whole string must match, so "25%" becomes Fraction(0.25), while "25.5%" matches
            // neither pattern and yields null.
            PERCENT_REGEX.matches(offset) -> {
                val percent = PERCENT_REGEX.matchEntire(offset)?.groupValues?.get(1)?.toDouble()
                if (percent == null) {
                    null
                } else {
                    AdProgress.Fraction(percent / 100.0)
                }
            }
            TIME_REGEX.matches(offset) -> {
                // drop(1) removes the full-match group, and the fold reads hours, minutes and
                // seconds. For "00:01:30" it computes 0, then 0*60+1 = 1, then 1*60+30 = 90
                // seconds.
                val seconds = TIME_REGEX.matchEntire(offset)?.groupValues?.drop(1)?.fold(0.0) { acc, v ->
                    acc * 60 + v.toDouble()
                }
                if (seconds == null) {
                    null
                } else {
                    AdProgress.Time(seconds)
                }
            }
            else -> {
                // Forms with signs, such as "-00:00:05", match neither regex and give null.
                null
            }
        }
    }

    private val TIME_REGEX = Regex("(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)")
    private val PERCENT_REGEX = Regex("(\\d+)%")
}
