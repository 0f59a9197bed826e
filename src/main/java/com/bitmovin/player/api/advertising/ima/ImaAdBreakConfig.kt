package com.bitmovin.player.api.advertising.ima

import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdTag

/**
 * Configuration of an IMA ad break: its tag and the fallback tags tried after it.
 */
interface ImaAdBreakConfig : AdConfig {
    val id: String
    val position: String
    val skippableAfter: Double?
    val tag: AdTag
    val fallbackTags: Array<AdTag>
}
