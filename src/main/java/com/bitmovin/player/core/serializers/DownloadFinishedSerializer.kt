/*
 * Converts SourceEvent.DownloadFinished to and from a seven-element structure: request type, url,
 * last redirect location, download time, HTTP status, size and success flag. Both directions
 * address elements by the index fixed in the descriptor, and the HttpRequestType element goes
 * through an enum serializer built from HttpRequestType.values() at each place it is needed.
 * deserialize fills local variables, marks each element it reads as one bit of a seven-bit mask,
 * and builds the event only once all bits are set. serialize writes every element in index order
 * inside one structure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent.DownloadFinished
import com.bitmovin.player.api.network.HttpRequestType
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object DownloadFinishedSerializer : GeneratedSerializer<DownloadFinished> {

    /**
     * The order of elements here defines indices 0 to 6, which childSerializers, deserialize and
     * encodeValue all use; reordering one without the others mixes up fields. All seven elements
     * are marked non-optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.DownloadFinished", this, 7).apply {
            addElement("downloadType", false)
            addElement("url", false)
            addElement("lastRedirectLocation", false)
            addElement("downloadTime", false)
            addElement("httpStatus", false)
            addElement("size", false)
            addElement("isSuccess", false)
        }

    /**
     * One serializer per element, in index order; only lastRedirectLocation is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        createSimpleEnumSerializer("com.bitmovin.player.api.network.HttpRequestType", HttpRequestType.values()),
        String.serializer(),
        StringSerializer.nullable,
        Double.serializer(),
        Int.serializer(),
        Long.serializer(),
        Boolean.serializer()
    )

    @Suppress("ComplexMethod", "LongMethod")
    override fun deserialize(decoder: Decoder): DownloadFinished {
        // The locals hold elements until the constructor call. downloadTime holds the url string
        // (element 1), status holds the download-time double (element 3), index holds the redirect
        // location, and status20 is the seen-elements mask. The 0 and false defaults never reach
        // the result, because a missing element throws first.
        var status: Double = 0.0
        var description: SerialDescriptor = this.descriptor
        var isSuccess: Boolean = false
        var index: String? = null
        var size: Long = 0L
        var downloadType: HttpRequestType? = null
        var downloadTime: String? = null
        var httpStatus: Int = 0
        var status20: Int = 0
        var decoder1 = decoder.beginStructure(description)
        var flag = true
        // Sequential mode reads all seven elements in order and sets the mask to 127, which is
        // bits 1 through 64 together.
        if (decoder1.decodeSequentially()) {
            downloadType = decoder1.decodeSerializableElement(
                description,
                0,
                createSimpleEnumSerializer(
                    "com.bitmovin.player.api.network.HttpRequestType",
                    HttpRequestType.values()
                ),
                null
            )
            downloadTime = decoder1.decodeStringElement(description, 1)
            // The nullable element may decode to null and still counts as present.
            index = decoder1.decodeNullableSerializableElement(description, 2, StringSerializer, null)
            status = decoder1.decodeDoubleElement(description, 3)
            httpStatus = decoder1.decodeIntElement(description, 4)
            size = decoder1.decodeLongElement(description, 5)
            isSuccess = decoder1.decodeBooleanElement(description, 6)
            status20 = 127
        } else {
            while (flag) {
                // Each element ORs its own bit (1, 2, 4, up to 64) into the mask. A repeated
                // element sets the same bit again and its value replaces the earlier one; the
                // previous enum or string is passed as the old value.
                when (val elemIndex = decoder1.decodeElementIndex(description)) {
                    0 -> {
                        status20 = status20 or 1
                        downloadType = decoder1.decodeSerializableElement(
                            description,
                            0,
                            createSimpleEnumSerializer(
                                "com.bitmovin.player.api.network.HttpRequestType",
                                HttpRequestType.values()
                            ),
                            downloadType
                        )
                    }
                    1 -> {
                        status20 = status20 or 2
                        downloadTime = decoder1.decodeStringElement(description, 1)
                    }
                    2 -> {
                        status20 = status20 or 4
                        index = decoder1.decodeNullableSerializableElement(
                            description,
                            2,
                            StringSerializer,
                            index
                        )
                    }
                    3 -> {
                        status20 = status20 or 8
                        status = decoder1.decodeDoubleElement(description, 3)
                    }
                    4 -> {
                        status20 = status20 or 16
                        httpStatus = decoder1.decodeIntElement(description, 4)
                    }
                    5 -> {
                        status20 = status20 or 32
                        size = decoder1.decodeLongElement(description, 5)
                    }
                    6 -> {
                        status20 = status20 or 64
                        isSuccess = decoder1.decodeBooleanElement(description, 6)
                    }
                    // DECODE_DONE ends the loop; any index beyond 6 throws UnknownFieldException.
                    CompositeDecoder.DECODE_DONE -> flag = false else -> throw UnknownFieldException(elemIndex)
                }
            }
        }
        decoder1.endStructure(description)
        // Infix and binds tighter than !=, so this tests (127 and status20) != 127. For example,
        // with httpStatus absent the mask is 127 - 16 = 111, and the missing-field exception names
        // httpStatus.
        if (127 and status20 != 127) {
            throwMissingFieldException(status20, 127, description)
        }
        // After the mask check, downloadType and the url string are known to have been read, so
        // the !! calls do not throw; index stays nullable.
        return DownloadFinished(
            downloadType!!,
            downloadTime!!,
            index,
            status,
            httpStatus,
            size,
            isSuccess)
    }

    override fun serialize(encoder: Encoder, value: DownloadFinished) {
        return encoder.encodeValue(value)
    }

    /**
     * Serialize {@link SourceEvent.DownloadFinished}
     */
    @Suppress("LongMethod")
    private fun Encoder.encodeValue(downloadFinished: DownloadFinished) {
        // Writes the elements in descriptor index order; the redirect location goes through
        // encodeNullableSerializableElement, so a null location is accepted.
        val composite = beginStructure(descriptor)
        composite.encodeSerializableElement(
                descriptor,
                0,
                createSimpleEnumSerializer(
                    "com.bitmovin.player.api.network.HttpRequestType",
                    HttpRequestType.values()
                ),
                downloadFinished.downloadType
        )
        composite.encodeStringElement(descriptor, index = 1, value = downloadFinished.url)
        composite.encodeNullableSerializableElement(descriptor, index = 2, StringSerializer, value = downloadFinished.lastRedirectLocation)
        composite.encodeDoubleElement(descriptor, index = 3, value = downloadFinished.downloadTime)
        composite.encodeIntElement(descriptor, index = 4, value = downloadFinished.httpStatus)
        composite.encodeLongElement(descriptor, index = 5, value = downloadFinished.size)
        composite.encodeBooleanElement(descriptor, index = 6, value = downloadFinished.isSuccess)
        // endStructure closes the structure opened above; formats such as JSON write the closing
        // brace at this point.
        composite.endStructure(descriptor)
    }
}
