package com.bitmovin.player.casting.data.caf

/**
 * Whether the cast receiver sends segment and manifest requests with credentials.
 */
data class CafSourceOptions(
    val segmentRequest: Boolean,
    val manifestRequest: Boolean,
)
