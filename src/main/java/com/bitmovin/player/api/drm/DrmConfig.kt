package com.bitmovin.player.api.drm

import java.util.UUID

/**
 * DRM settings of a source: the DRM system [uuid], its license server and request headers.
 */
abstract class DrmConfig(
    val uuid: UUID,
    val licenseUrl: String?,
) {
    var httpHeaders: MutableMap<String, String>? = null

    var isLicenseRenewable: Boolean = true

    /**
     * Whether DRM sessions are kept and reused across sources with the same config.
     */
    var isKeepDrmSessionsAlive: Boolean = false

    fun shouldKeepDrmSessionsAlive(): Boolean = isKeepDrmSessionsAlive
}
