package com.bitmovin.player.core.ads3

import com.bitmovin.player.core.ads4.AdPlaybackState

/**
 * Is told that the user clicked the VAST ad in play.
 */
internal fun interface AdClickListener {
    fun onAdClicked(ad: AdPlaybackState)
}
