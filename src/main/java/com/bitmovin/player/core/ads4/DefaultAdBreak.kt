/*
 * Plain data holder implementing AdBreak, with value equality over all four properties.
 */
package com.bitmovin.player.core.ads4

import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.core.ads.LinearAd

internal data class DefaultAdBreak(
    override val id: String,
    override val scheduleTime: Double,
    override val ads: List<LinearAd>,
    override val replaceContentDuration: Double?,
) : AdBreak
