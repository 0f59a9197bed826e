package com.bitmovin.player.api.advertising

/**
 * An ad to schedule: its sources, tried in order, and its position in the content.
 */
data class AdItem(
    val sources: List<AdSource>,
    val position: String,
    val replaceContentDuration: Double?,
)
