package com.bitmovin.player.core.offlinedrm

import com.bitmovin.player.api.offline.DrmLicenseInformation

/**
 * The licence half of an offline content manager.
 */
internal interface DrmLicenseManager {
    fun updateDrmLicense(force: Boolean)

    fun getRemainingOfflineLicenseDuration(): DrmLicenseInformation

    fun releaseLicense()

    fun release()
}
