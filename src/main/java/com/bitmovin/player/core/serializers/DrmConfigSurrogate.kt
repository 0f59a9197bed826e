/*
 * Describes the serialized form of DRM settings. The license URL, headers and clear key entries
 * are transient, so they are not written themselves. They only feed the derived widevine and
 * clearkey properties, which are written together with isLicenseRenewable. Equality, hashing and
 * toString use the four constructor values.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.bitmovin.player.json.serializers.DrmConfigSurrogate")
internal class DrmConfigSurrogate(
    @Transient private val licenseUrl: String? = null,
    @Transient private val httpHeaders: Map<String, String>? = null,
    @Transient private val clearKeyConfigEntries: List<ClearKeyConfigEntry>? = null,
    val isLicenseRenewable: Boolean? = null,
) {

    /**
     * Set only when there are no clear key entries. For example, a URL with headers {"A" to "b"}
     * gives a container holding that URL and one HttpHeader("A", "b"). Any non-null entries list
     * makes this null, and the list goes to clearkey instead.
     */
    val widevine: DrmConfigContainer? = when {
        clearKeyConfigEntries == null -> DrmConfigContainer(
            licenseUrl,
            httpHeaders?.map { HttpHeader(it.key, it.value) }
        )
        else -> null
    }

    val clearkey = clearKeyConfigEntries

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrmConfigSurrogate) return false

        // widevine and clearkey are not compared, because they follow from these four values.
        if (licenseUrl != other.licenseUrl) return false
        if (httpHeaders != other.httpHeaders) return false
        if (clearKeyConfigEntries != other.clearKeyConfigEntries) return false
        if (isLicenseRenewable != other.isLicenseRenewable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = licenseUrl?.hashCode() ?: 0
        result = 31 * result + (httpHeaders?.hashCode() ?: 0)
        result = 31 * result + (clearKeyConfigEntries?.hashCode() ?: 0)
        result = 31 * result + (isLicenseRenewable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DrmConfigSurrogate(" +
            "licenseUrl=$licenseUrl, " +
            "httpHeaders=$httpHeaders, " +
            "clearKeyConfigEntries=$clearKeyConfigEntries, " +
            "isLicenseRenewable=$isLicenseRenewable" +
        ")"
    }
}
