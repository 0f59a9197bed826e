package com.bitmovin.player.api.drm

import androidx.media3.common.C

/**
 * Widevine DRM with an optional license server [licenseUrl].
 */
class WidevineConfig(licenseUrl: String?) : DrmConfig(UUID, licenseUrl) {
    var prepareMessageCallback: PrepareMessageCallback? = null

    var prepareLicenseCallback: PrepareLicenseCallback? = null

    companion object {
        @JvmField
        val UUID: java.util.UUID = C.WIDEVINE_UUID
    }
}
