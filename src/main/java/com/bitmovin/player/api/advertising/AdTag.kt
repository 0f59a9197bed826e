/*
 * An ad tag URL together with its type: VAST, VMAP or unknown.
 */
package com.bitmovin.player.api.advertising

data class AdTag(
    val url: String,
    val type: AdTagType,
)
