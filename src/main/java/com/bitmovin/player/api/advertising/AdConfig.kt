package com.bitmovin.player.api.advertising

/**
 * Configuration of an ad break.
 */
interface AdConfig {
    val replaceContentDuration: Double?
}
