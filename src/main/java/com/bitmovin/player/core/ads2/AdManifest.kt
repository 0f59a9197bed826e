/*
 * Stores IMA ad break config values as plain properties. They can be passed in directly or built
 * from a scheduled ad item.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig
import com.bitmovin.player.core.ads.AdPlayer
import java.util.UUID

internal open class AdManifest(
    override val id: String,
    override val position: String,
    override val skippableAfter: Double?,
    override val tag: AdTag,
    override val fallbackTags: Array<AdTag>,
    override val replaceContentDuration: Double?,
) : ImaAdBreakConfig {
    /**
     * Each call draws a new random UUID, so two manifests built from the same item get different
     * ids. The tag is taken from the item's source at adIndex with the given tag type, and
     * skippableAfter is always null on this path.
     */
    constructor(scheduledAdItem: AdPlayer, type: AdTagType) : this(
        id = UUID.randomUUID().toString(),
        position = scheduledAdItem.adItem.position,
        skippableAfter = null,
        tag = tagFor(scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex], type),
        fallbackTags = fallbackTagsFor(scheduledAdItem),
        replaceContentDuration = scheduledAdItem.adItem.replaceContentDuration,
    )
}

private fun tagFor(source: AdSource, type: AdTagType) = AdTag(source.tag, type)

// The item's sources after the first, tried in turn when the one before fails
private fun fallbackTagsFor(scheduledAdItem: AdPlayer): Array<AdTag> =
    scheduledAdItem.adItem.sources.drop(1).map { tagFor(it, AdTagType.Unknown) }.toTypedArray()
