/*
 * Encodes an AdDetails by copying its fields into an AdDataSurrogate and handing that object to
 * the surrogate's serializer, so the encoded shape is entirely the surrogate's. The serializer
 * only encodes: its deserialize is typed Nothing and always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.ads2.AdDetails

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultImaAdDataSerializer : KSerializer<AdDetails> {

    /**
     * Reusing the surrogate's descriptor keeps the declared schema identical to what serialize
     * writes, so any format that inspects element names or order sees the surrogate's layout.
     */
    override val descriptor: SerialDescriptor = AdDataSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing DefaultImaAdData not implemented")
    }

    override fun serialize(encoder: Encoder, value: AdDetails) {
        // Fields are copied one to one by name, so a new AdDetails field is not encoded until it
        // is added both here and to AdDataSurrogate.
        AdDataSurrogate(
            mimeType = value.mimeType,
            bitrate = value.bitrate,
            minBitrate = value.minBitrate,
            maxBitrate = value.maxBitrate,
            dealId = value.dealId,
            traffickingParameters = value.traffickingParameters,
            adTitle = value.adTitle,
            adSystem = value.adSystem,
            wrapperAdIds = value.wrapperAdIds,
            wrapperAdSystems = value.wrapperAdSystems,
            wrapperCreativeIds = value.wrapperCreativeIds,
            adDescription = value.adDescription,
            advertiser = value.advertiser,
            apiFramework = value.apiFramework,
            creative = value.creative,
            mediaFileId = value.mediaFileId,
            delivery = value.delivery,
            codec = value.codec,
            minSuggestedDuration = value.minSuggestedDuration,
            pricing = value.pricing,
            survey = value.survey
        ).let {
            encoder.encodeSerializableValue(AdDataSurrogate.serializer(), it)
        }
    }
}
