/*
 * A universal ad id: its registry and value, both nullable.
 */
package com.bitmovin.player.api.advertising.vast

data class UniversalAdId(
    val idRegistry: String?,
    val value: String?,
)
