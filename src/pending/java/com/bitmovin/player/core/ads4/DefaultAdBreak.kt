/*
 * Plain data holder implementing AdBreak4, with value equality over all four properties.
 */
package com.bitmovin.player.core.ads4

internal data class DefaultAdBreak(
    override val id: String,
    override val scheduleTime: Double,
    override val ads: List<LinearAd>,
    override val replaceContentDuration: Double?,
) : AdBreak4
