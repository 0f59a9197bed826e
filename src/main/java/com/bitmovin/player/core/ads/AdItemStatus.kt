package com.bitmovin.player.core.ads

/**
 * The load status of a scheduled ad item.
 */
internal enum class AdItemStatus {
    NOT_LOADED,
    LOADING,
    LOADED,
    ERROR,
    DESTROYED,
}

internal fun AdItemStatus.isErrorOrFinished(): Boolean = this == AdItemStatus.ERROR || this == AdItemStatus.DESTROYED

internal fun interface AdItemStatusListener {
    fun onAdItemStatusChanged(scheduledAdItem: AdPlayer, adItemStatus: AdItemStatus)
}

/**
 * Told when the ad break of an item is ready to be played.
 */
internal fun interface AdItemEventCallback {
    fun onAdItemEvent(scheduledAdItem: AdPlayer, isPlayed: Boolean)
}
