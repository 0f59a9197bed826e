/*
 * Models one scheduled IMA ad break. It holds the config fields through AdManifest, plus the
 * schedule time, the fallback index in use and the list of ads. Three secondary constructors feed
 * the primary one: one copies an existing ImaAdBreakConfig, one takes only an id, time, position
 * and tag with no fallbacks, and one derives everything from a scheduled ad item.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreak
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads4.QuartileFractions
import com.google.ads.interactivemedia.v3.api.Ad

internal class AdBreak2(
    id: String,
    override val scheduleTime: Double,
    replaceContentDuration: Double?,
    fallbackTags: Array<AdTag>,
    position: String,
    skippableAfter: Double?,
    tag: AdTag,
    override val currentFallbackIndex: Int?,
    override val ads: List<Ad> = mutableListOf(),
) : AdManifest(id, position, skippableAfter, tag, fallbackTags, replaceContentDuration),
    ImaAdBreak,
    QuartileFractions {

    constructor(imaAdBreakConfig: ImaAdBreakConfig, scheduleTime: Double, fallbackIndex: Int?) : this(
        id = imaAdBreakConfig.id,
        scheduleTime = scheduleTime,
        replaceContentDuration = imaAdBreakConfig.replaceContentDuration,
        fallbackTags = imaAdBreakConfig.fallbackTags,
        position = imaAdBreakConfig.position,
        skippableAfter = imaAdBreakConfig.skippableAfter,
        tag = imaAdBreakConfig.tag,
        currentFallbackIndex = fallbackIndex,
    )

    constructor(id: String, scheduleTime: Double, position: String, tag: AdTag) : this(
        id = id,
        scheduleTime = scheduleTime,
        replaceContentDuration = null,
        fallbackTags = emptyArray(),
        position = position,
        skippableAfter = null,
        tag = tag,
        currentFallbackIndex = null,
    )

    /**
     * Builds a fresh AdManifest from the item for the given tag type. It converts the requested
     * time through the item's scheduleTimeFor and derives the fallback index from the item's
     * adIndex.
     */
    constructor(
        scheduledAdItem: AdPlayer,
        scheduleTime: Double,
        type: AdTagType,
    ) : this(
        AdManifest(scheduledAdItem, type),
        scheduleTime = scheduledAdItem.scheduleTimeFor(scheduleTime),
        fallbackIndex = computeFallbackIndex(scheduledAdItem),
    )

    companion object {
        // adIndex 0 yields null, and any other value yields one less, so adIndex 2 gives fallback
        // index 1.
        private fun computeFallbackIndex(scheduledAdItem: AdPlayer): Int? {
            return if (scheduledAdItem.adIndex == 0) {
                null
            } else {
                scheduledAdItem.adIndex - 1
            }
        }
    }
}
