package com.bitmovin.player.api.vr

import kotlinx.serialization.Serializable

/**
 * Layout of 360° content: none, a single view, side by side or top and bottom.
 */
@Serializable
enum class VrContentType {
    None,
    Single,
    Sbs,
    Tab,
}
