/*
 * An ad creative's ids, including an optional UniversalAdId, all nullable.
 */
package com.bitmovin.player.api.advertising.vast

data class Creative(
    val id: String?,
    val adId: String?,
    val universalAdId: UniversalAdId?,
)
