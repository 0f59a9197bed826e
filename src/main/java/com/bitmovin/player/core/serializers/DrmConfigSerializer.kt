/*
 * Converts DrmConfig to and from DrmConfigSurrogate and reuses the surrogate's descriptor, so the
 * wire shape is the surrogate's. A surrogate carrying ClearKey entries becomes a ClearKeyConfig,
 * and any other surrogate becomes a WidevineConfig built from the nested widevine container.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DrmConfigSerializer : KSerializer<DrmConfig> {

    override val descriptor: SerialDescriptor = DrmConfigSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): DrmConfig {
        val surrogate = decoder.decodeSerializableValue(DrmConfigSurrogate.serializer())
        // The presence of clearkey alone picks the type, even when widevine data is
        // also present, and an empty list still yields a ClearKeyConfig.
        return surrogate.clearkey?.let { entries ->
            ClearKeyConfig(*entries.toTypedArray()).apply {
                // Renewability is overwritten only when the surrogate carries a value; otherwise
                // the config keeps its constructor default.
                surrogate.isLicenseRenewable?.let { isRenewable ->
                    isLicenseRenewable = isRenewable
                }
            }
        } ?: run {
            WidevineConfig(surrogate.widevine?.licenseUrl).apply {
                // Headers are rebuilt as a mutable map from name/value pairs; with a duplicate
                // name the last pair wins, and a missing list leaves httpHeaders null.
                httpHeaders = surrogate.widevine?.headers?.associate { (name, value) -> name to value }?.toMutableMap()
                surrogate.isLicenseRenewable?.let { isRenewable ->
                    isLicenseRenewable = isRenewable
                }
            }
        }
    }

    override fun serialize(encoder: Encoder, value: DrmConfig) {
        // Only ClearKeyConfig takes the entries path; every other DrmConfig is written through its
        // license URL and headers.
        val surrogate = if (value is ClearKeyConfig) {
            DrmConfigSurrogate(null, null, value.entries.asList(), value.isLicenseRenewable)
        } else {
            DrmConfigSurrogate(value.licenseUrl, value.httpHeaders, isLicenseRenewable = value.isLicenseRenewable)
        }
        encoder.encodeSerializableValue(DrmConfigSurrogate.serializer(), surrogate)
    }
}
