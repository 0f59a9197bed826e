package com.bitmovin.player.api.vr.orientation

import kotlinx.serialization.Serializable

/**
 * A movement of the viewing direction in degrees per second: [x] turns the yaw, [y] the pitch and
 * [z] the roll.
 */
@Serializable
data class Vector3(
    val x: Double,
    val y: Double,
    val z: Double,
)
