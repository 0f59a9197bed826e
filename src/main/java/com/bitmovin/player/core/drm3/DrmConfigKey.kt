package com.bitmovin.player.core.drm3

import com.bitmovin.player.api.drm.DrmConfig

/**
 * The key under which sessions of [drmConfig] are shared: its DRM system, license server and headers.
 */
internal fun keyOf(drmConfig: DrmConfig): Any = Triple(drmConfig.uuid, drmConfig.licenseUrl, drmConfig.httpHeaders?.toMap())
