package com.bitmovin.player.core.connection

/**
 * A volume in percent and whether it is muted.
 */
data class VolumeState(val volume: Int, val muted: Boolean)
