package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.ads.LinearAd

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultLinearAdSerializer : KSerializer<LinearAd> {

    override val descriptor: SerialDescriptor = DefaultLinearAdSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing DefaultLinearAd not implemented")
    }

    override fun serialize(encoder: Encoder, value: LinearAd) {
        DefaultLinearAdSurrogate(
            adWidth = value.width,
            adHeight = value.height,
            adIsLinear = value.isLinear,
            adId = value.id,
            adMediaFileUrl = value.mediaFileUrl,
            adClickThroughUrl = value.clickThroughUrl,
            adData = value.data,
            adDuration = value.duration,
            adSkippableAfter = value.skippableAfter,
            adUiConfig = value.uiConfig
        ).let {
            encoder.encodeSerializableValue(DefaultLinearAdSurrogate.serializer(), it)
        }
    }
}
