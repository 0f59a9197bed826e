package com.bitmovin.player.core.source2

/**
 * Holds the player's licence key, as the player was configured with it.
 */
class LicenseKeyHolder(private val licenseKey: String?) {
    fun getLicenseKey(): String? = licenseKey
}
