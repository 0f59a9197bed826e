package com.bitmovin.player.core.ads

import android.view.ViewGroup
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.source.SourceConfig

/**
 * An ad item in the schedule: its position resolved to a time, the source in use (the next one is
 * tried when it fails), its load status, and the ad break loaded for it.
 */
internal class AdPlayer(val adItem: AdItem) {
    private val statusListeners = mutableListOf<AdItemStatusListener>()

    var status: AdItemStatus = AdItemStatus.NOT_LOADED
        private set

    /** Index of the source in use in [AdItem.sources]. */
    var sourceIndex = 0

    val canWaterfall: Boolean get() = sourceIndex < adItem.sources.lastIndex

    val adType: AdSourceType get() = adItem.sources[sourceIndex].type

    val sourceType: AdSourceType get() = adType

    var adBreak: AdBreak? = null

    /** The ad of [adBreak] in play. */
    var ad: Ad? = null

    /** The source of the ad in play. */
    var sourceConfig: SourceConfig? = null

    var adConfig: AdConfig? = null

    var hasAdContainer = false

    /** Gives the content duration, where known: the time of a post-roll break of IMA. */
    var contentDuration: () -> Double? = { null }
    val duration: Double? get() = contentDuration()

    private val eventCallbacks = mutableListOf<AdItemEventCallback>()

    private var played = false

    /** IMA has an ad break of this item ready to start. */
    var isAdBreakReady = false
        set(value) {
            field = value
            if (value) eventCallbacks.toList().forEach { it.onAdItemEvent(this, true) }
        }

    var isFetchFailed = false

    fun addEventCallback(callback: AdItemEventCallback) {
        eventCallbacks += callback
    }

    fun removeEventCallback(callback: AdItemEventCallback) {
        eventCallbacks -= callback
    }

    fun isLoaded(): Boolean = isAdBreakReady

    fun isPlayed(): Boolean = played

    fun markPlayed() {
        played = true
    }

    fun reset() {
        isAdBreakReady = false
        isFetchFailed = false
    }

    fun updateAdManifest(adManifest: AdConfig) {
        adConfig = adManifest
    }

    fun updateAdBreak(adBreak: AdBreak) {
        this.adBreak = adBreak
    }

    fun onAdsManagerInitialized() = reset()

    fun onAdsManagerAttached() {
        played = false
    }

    private val errorListeners = mutableListOf<(ErrorEvent) -> Unit>()

    // One instance, so that the ad player it is registered on can remove it again
    private val errorListener = object : EventListener<Event> {
        override fun onEvent(event: Event) = errorListeners.toList().forEach { it(event as ErrorEvent) }
    }

    /** The errors of the ad player (its own and its source's) while this item plays reach [listener]. */
    fun <E : ErrorEvent> addEventListener(listener: (ErrorEvent) -> Unit) {
        errorListeners += listener
    }

    fun errorListener(): EventListener<Event> = errorListener

    fun updateStatus(status: AdItemStatus) {
        this.status = status
        statusListeners.toList().forEach { it.onAdItemStatusChanged(this, status) }
    }

    fun addItemStatusListener(listener: AdItemStatusListener) {
        statusListeners += listener
    }

    fun removeItemStatusListener(listener: AdItemStatusListener) {
        statusListeners -= listener
    }

    /**
     * The time in seconds that the position ("pre", "post", "n%", "HH:MM:SS.mmm" or seconds) stands
     * for in content of [duration] seconds, or null while it can't be known.
     */
    fun resolveTimeOffset(duration: Double?): Double? {
        val position = adItem.position.trim()
        return when {
            position == "pre" -> 0.0
            position == "post" -> duration
            position.endsWith("%") -> duration?.let { it * position.dropLast(1).toDouble() / 100.0 }
            position.contains(":") -> position.split(":").fold(0.0) { acc, part -> acc * 60 + part.toDouble() }
            else -> position.toDouble()
        }
    }

    /** [resolveTimeOffset] for a duration where -1.0 is unknown; -1.0 while the time is unknown. */
    fun resolveScheduleTime(duration: Double): Double = resolveTimeOffset(duration.takeIf { it != -1.0 }) ?: -1.0

    fun isInRange(playbackTime: Double, duration: Double?): Boolean {
        val time = resolveTimeOffset(duration) ?: return false
        return playbackTime >= time
    }

    fun isInLoadWindow(playbackTime: Double, duration: Double?): Boolean {
        val time = resolveTimeOffset(duration) ?: return false
        return playbackTime >= time - LOAD_WINDOW_SECONDS
    }

    /** The ad's display container was chosen by whether a container was there at request time. */
    fun isRenderableIn(adContainer: ViewGroup?): Boolean = (adContainer != null) == hasAdContainer

    private companion object {
        const val LOAD_WINDOW_SECONDS = 10.0
    }
}
