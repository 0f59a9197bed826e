package com.bitmovin.player.api.vr.orientation

import kotlinx.serialization.Serializable

/**
 * A movement of the viewing direction: [x] and [y] in degrees and the rotation [phi].
 */
@Serializable
data class Vector3(
    val phi: Double,
    val x: Double,
    val y: Double,
)
