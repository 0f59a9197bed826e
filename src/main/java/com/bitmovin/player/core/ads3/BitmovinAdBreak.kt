/*
 * Immutable ad break holding its id, schedule time, ads and an async iterator yielding possibly
 * null VAST ad data.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.core.ads.LinearAd

internal data class BitmovinAdBreak(
    override val id: String,
    override val scheduleTime: Double,
    override val replaceContentDuration: Double?,
    override val ads: List<LinearAd>,
    val adBuffet: AsyncIterator<LinearAd>,
) : AdBreak
