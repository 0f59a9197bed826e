/*
 * Models ad tracking events as a closed set of immutable value types, each holding the URL to
 * report to. Most variants carry only that URL, while a few add identifying or state data. Because
 * every variant is a data class, equality and hashing compare all constructor fields.
 */
package com.bitmovin.player.core.ad

/**
 * Being sealed, a when over these events can be exhaustive without an else branch.
 */
internal sealed interface AdTrackingEvent { val url: String

    data class Start(override val url: String) : AdTrackingEvent
    data class FirstQuartile(override val url: String) : AdTrackingEvent
    data class Midpoint(override val url: String) : AdTrackingEvent
    data class ThirdQuartile(override val url: String) : AdTrackingEvent
    data class Complete(override val url: String) : AdTrackingEvent
    /**
     * The offset takes part in equality, so Progress events with one URL but different offsets
     * stay distinct.
     */
    data class Progress(override val url: String, val offset: AdProgress) : AdTrackingEvent
    data class Impression(override val url: String, val id: String?) : AdTrackingEvent
    /**
     * Viewable has three states: true, false, or null when unset.
     */
    data class ViewableImpression(override val url: String, val id: String?, val viewable: Boolean?) : AdTrackingEvent
    data class Click(override val url: String, val id: String?) : AdTrackingEvent
    data class Pause(override val url: String) : AdTrackingEvent
    data class Resume(override val url: String) : AdTrackingEvent
    data class Rewind(override val url: String) : AdTrackingEvent
    data class Skip(override val url: String) : AdTrackingEvent
    data class Mute(override val url: String) : AdTrackingEvent
    data class Unmute(override val url: String) : AdTrackingEvent
    data class CustomClick(override val url: String, val id: String?) : AdTrackingEvent
    data class AcceptInvitationLinear(override val url: String) : AdTrackingEvent
    data class TimeSpentViewing(override val url: String) : AdTrackingEvent
    data class Error(override val url: String) : AdTrackingEvent
    data class OtherAdInteraction(override val url: String) : AdTrackingEvent
}
