package com.bitmovin.player.core.vr

import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection

internal object ViewingDirectionUtils {
    @JvmStatic
    fun copy(viewingDirection: ViewingDirection): ViewingDirection = viewingDirection.copy()

    // Adds the angles of a second provider's direction; a provider without a direction adds nothing.
    @JvmStatic
    fun combine(first: ViewingDirection, second: ViewingDirection?): ViewingDirection {
        if (second == null) return first
        return ViewingDirection(first.pitch + second.pitch, first.roll + second.roll, first.yaw + second.yaw)
    }

    // Moves the direction by the vector's degrees per second over deltaSeconds: x yaw, y pitch, z roll.
    @JvmStatic
    fun applyMovement(viewingDirection: ViewingDirection, movement: Vector3, deltaSeconds: Double): ViewingDirection {
        return ViewingDirection(
            viewingDirection.pitch + movement.y * deltaSeconds,
            viewingDirection.roll + movement.z * deltaSeconds,
            viewingDirection.yaw + movement.x * deltaSeconds,
        )
    }
}
