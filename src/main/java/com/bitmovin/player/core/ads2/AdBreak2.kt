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
import com.bitmovin.player.api.advertising.Ad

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
    ImaAdBreak {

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
     * time through the item's resolveScheduleTime and derives the fallback index from the item's
     * sourceIndex.
     */
    constructor(
        scheduledAdItem: AdPlayer,
        scheduleTime: Double,
        type: AdTagType,
    ) : this(
        AdManifest(scheduledAdItem, type),
        scheduleTime = scheduledAdItem.resolveScheduleTime(scheduleTime),
        fallbackIndex = computeFallbackIndex(scheduledAdItem),
    )

    companion object {
        // sourceIndex 0 yields null, and any other value yields one less, so sourceIndex 2 gives fallback
        // index 1.
        private fun computeFallbackIndex(scheduledAdItem: AdPlayer): Int? {
            return if (scheduledAdItem.sourceIndex == 0) {
                null
            } else {
                scheduledAdItem.sourceIndex - 1
            }
        }
    }
}
