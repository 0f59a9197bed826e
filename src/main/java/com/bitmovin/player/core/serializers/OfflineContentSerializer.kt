/*
 * Maps OfflineContent to and from V2OfflineContentSurrogate by copying its three fields,
 * sourceConfig, rootFolder and contentID. The surrogate's generated serializer does the actual
 * reading and writing, and the descriptor comes from the same serializer.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.offline.OfflineContent

import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object OfflineContentSerializer : KSerializer<OfflineContent> {

    override val descriptor = V2OfflineContentSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): OfflineContent {
        // The whole wire form is the surrogate's, so any change to its fields changes what this
        // serializer reads and writes.
        val surrogate = decoder.decodeSerializableValue(V2OfflineContentSurrogate.serializer())
        return OfflineContent(
            rootFolder = surrogate.rootFolder,
            contentID = surrogate.contentID,
            sourceConfig = surrogate.sourceConfig,
        )
    }

    override fun serialize(encoder: Encoder, value: OfflineContent) {
        val surrogate = V2OfflineContentSurrogate(
            sourceConfig = value.sourceConfig,
            rootFolder = value.rootFolder,
            contentID = value.contentID,
        )
        encoder.encodeSerializableValue(V2OfflineContentSurrogate.serializer(), surrogate)
    }
}
