/*
 * Writes an AdItem as one of two surrogate shapes, chosen by how many sources the item has. Both
 * shapes tag the source type as Ima and carry the item's position.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object AdItemSerializer : KSerializer<AdItem> {

    override val descriptor = SingleSourceAdItemSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserialization of AdItem not implemented")
    }

    override fun serialize(encoder: Encoder, value: AdItem) {
        // Exactly one source is written as a single tag string. Any other count, including zero,
        // becomes a list of url objects, so an empty sources list encodes as an empty list.
        when (value.sources.size) {
            1 -> SingleSourceAdItemSurrogate(AdSourceType.Ima, value.position, value.sources[0].tag)
                .let { encoder.encodeSerializableValue(SingleSourceAdItemSurrogate.serializer(), it) }
            else -> MultiSourceAdItemSurrogate(AdSourceType.Ima, value.position, value.sources.map { AdItemPropertyUrl(it.tag) })
                .let { encoder.encodeSerializableValue(MultiSourceAdItemSurrogate.serializer(), it) }
        }
    }
}
