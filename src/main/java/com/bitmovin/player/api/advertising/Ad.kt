package com.bitmovin.player.api.advertising

/**
 * A single ad of an ad break.
 */
interface Ad {
    val width: Int
    val height: Int
    val isLinear: Boolean
    val id: String?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?

    /**
     * Reports that the click-through URL of this ad was opened.
     */
    fun clickThroughUrlOpened()
}
