package com.bitmovin.player.core.state

/**
 * A playback position: a time in seconds in the source with the id [sourceId].
 */
data class Position(val time: Double, val sourceId: String)
