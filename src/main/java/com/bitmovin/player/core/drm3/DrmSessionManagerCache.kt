/*
 * Maps a key derived from each DRM config to a prepared TrackingDrmSessionManager. Configs with
 * the same key share one manager until releaseAll releases every manager's sessions and empties
 * the map.
 */
package com.bitmovin.player.core.drm3

import androidx.media3.exoplayer.drm.DrmSessionManager
import com.bitmovin.player.api.drm.DrmConfig

/**
 * Cache for DRM session managers, keyed by their DRM config.
 * Use in order to reuse DRM session managers, which can then be used to acquire
 * existing DRM sessions for the same content again.
 */
internal class DrmSessionManagerCache {
    private val managers = mutableMapOf<Any, TrackingDrmSessionManager>()

    fun getDrmSessionManager(
        drmConfig: DrmConfig
    ): DrmSessionManager? = managers[keyOf(drmConfig)]

    fun putDrmSessionManager(
        drmConfig: DrmConfig,
        drmSessionManager: TrackingDrmSessionManager
    ) {
        // A second put for the same key throws IllegalStateException before prepare, and the
        // existing manager stays in place.
        managers[keyOf(drmConfig)]?.also {
            error("drm session manager already present for this config.")
        }
        drmSessionManager.prepare()
        managers[keyOf(drmConfig)] = drmSessionManager
    }

    fun releaseAll() {
        managers.map { it.value.releaseSessions() }
        managers.clear()
    }
}
