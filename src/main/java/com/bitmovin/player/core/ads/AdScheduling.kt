package com.bitmovin.player.core.ads

import android.view.ViewGroup

/**
 * The time-sorted schedule of ad items.
 */
internal interface AdScheduleController {
    fun updateAds()
    fun release()
    fun scheduleAdItem(scheduledAdItem: AdPlayer)
    fun isAdActive(): Boolean
}

/**
 * Is told the container that ads are rendered in.
 */
internal interface AdItemScheduler {
    fun setAdContainer(adContainer: ViewGroup?)
}

/**
 * Plays the ad items that the schedule hands over.
 */
internal interface AdPlayer2 {
    val isAd: Boolean
    fun scheduleAdItem(scheduledAdItem: AdPlayer)
    fun play()
    fun pause()
    fun skip()
    fun release()
}
