/*
 * Describes a non-linear overlay ad by its size, id, media file URL and click-through URL, with
 * optional ad data.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdData

/**
 * A non-linear (overlay) ad.
 */
internal class DefaultOverlayAd(
    override val width: Int,
    override val height: Int,
    override val id: String?,
    override val mediaFileUrl: String?,
    override val clickThroughUrl: String?,
    override val data: AdData?,
) : Ad {
    /**
     * Always false, so every instance reports itself as non-linear.
     */
    override val isLinear: Boolean get() = false

    override fun clickThroughUrlOpened() {
    }
}
