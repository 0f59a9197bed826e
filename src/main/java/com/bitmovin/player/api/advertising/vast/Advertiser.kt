/*
 * An ad's advertiser, by name and id, either of which may be null.
 */
package com.bitmovin.player.api.advertising.vast

data class Advertiser(
    val name: String?,
    val id: String?,
)
