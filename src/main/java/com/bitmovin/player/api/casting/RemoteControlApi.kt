/*
 * Reports whether casting is available or active, and starts or stops it.
 */
package com.bitmovin.player.api.casting

/**
 * Casting control.
 */
interface RemoteControlApi {
    val isCastAvailable: Boolean
    val isCasting: Boolean

    fun castVideo()

    fun castStop()
}
