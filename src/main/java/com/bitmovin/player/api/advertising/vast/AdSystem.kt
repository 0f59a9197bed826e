/*
 * The ad system that served an ad: name and version, both nullable.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSystem(
    val name: String?,
    val version: String?,
)
