/*
 * Always returns null, so this module provides no VR renderer and callers must handle the null.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.api.vr.VrRenderer

internal abstract class VrModule {
    companion object {
        fun createVrRenderer(): VrRenderer? {
            return null
        }
    }
}
