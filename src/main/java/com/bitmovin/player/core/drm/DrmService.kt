package com.bitmovin.player.core.drm

/**
 * The DRM part of a source's bundle (its implementation reports the DRM data of the source), disposed with the
 * bundle.
 */
internal interface DrmService {
    fun dispose()
}
