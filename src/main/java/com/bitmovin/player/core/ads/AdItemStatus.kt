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

internal fun interface AdItemStatusListener {
    fun onAdItemStatusChanged(scheduledAdItem: AdPlayer, adItemStatus: AdItemStatus)
}
