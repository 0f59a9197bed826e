package com.bitmovin.player.api.vr

import com.bitmovin.player.api.source.SourceConfig

/**
 * Renders 360° video; update callbacks run once per frame.
 */
interface VrRenderer {
    fun addUpdateCallback(callback: UpdateCallback)

    fun removeUpdateCallback(callback: UpdateCallback)

    fun setSourceConfig(sourceConfig: SourceConfig?)

    fun interface UpdateCallback {
        fun update(deltaSeconds: Double)
    }
}
