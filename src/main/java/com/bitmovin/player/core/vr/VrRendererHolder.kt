/*
 * Holds the current VR renderer and calls onRendererChanged with the old and new renderer after
 * each assignment, even when the same renderer is set again. The renderer passed to the
 * constructor triggers no call.
 */
package com.bitmovin.player.core.vr

import com.bitmovin.player.api.vr.VrRenderer

internal class VrRendererHolder(vrRenderer: VrRenderer?) {
    var onRendererChanged: ((oldRenderer: VrRenderer?, newRenderer: VrRenderer?) -> Unit)? = null

    var vrRenderer: VrRenderer? = vrRenderer
        set(value) {
            val oldRenderer = field
            field = value
            onRendererChanged?.invoke(oldRenderer, value)
        }
}
