/*
 * Converts TweaksConfig to and from any kotlinx.serialization format element by element. The
 * descriptor fixes 29 optional elements by name and index, and childSerializers supplies the
 * serializer for each index in the same order. serialize writes an element only when its value
 * differs from the default or the format asks for defaults. deserialize reads elements in
 * sequential or keyed order, records which indexes arrived in a bitmask, and fills the rest with
 * defaults. Index order must agree across all four members, and each default appears in both
 * serialize and deserialize, so the two lists have to match.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.TweaksConfig
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LinkedHashSetSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * Index numbers, bit masks and default values below are bare literals, so the magic-number check
 * is silenced for the whole object.
 */
@Suppress("MagicNumber")
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object TweaksConfigSerializer : GeneratedSerializer<TweaksConfig> {
    /**
     * The serial name and an element count of 29, which must equal the number of addElement calls
     * below. Indexes are handed out in call order, so element 0 is timeChangedInterval and element
     * 28 is reuseAdsLoaderAcrossImaAds. Passing this lets the descriptor take its child element
     * descriptors from childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.TweaksConfig",
        this,
        29,
    ).apply {
        // Every element is marked optional, so a format may leave any of them out. In that case
        // deserialize supplies the default for that index instead of failing on a missing field.
        addElement("timeChangedInterval", isOptional = true)
        addElement("bandwidthEstimateWeightLimit", isOptional = true)
        addElement("languagePropertyNormalization", isOptional = true)
        // Index 3 is the first nullable element. Its childSerializers entry is
        // DoubleSerializer.nullable, and its default is null.
        addElement("localDynamicDashWindowUpdateInterval", isOptional = true)
        addElement("useFiletypeExtractorFallbackForHls", isOptional = true)
        addElement("useDrmSessionForClearPeriods", isOptional = true)
        addElement("useDrmSessionForClearSources", isOptional = true)
        addElement("shouldApplyTtmlRegionWorkaround", isOptional = true)
        // Index 8 holds a list of DeviceDescription whose element serializer is looked up
        // contextually at runtime rather than fixed here.
        addElement("devicesThatRequireSurfaceWorkaround", isOptional = true)
        addElement("enableImageMediaPlaylistThumbnailParsingForLive", isOptional = true)
        addElement("discardAdsWhileCasting", isOptional = true)
        addElement("preferSoftwareDecodingForAds", isOptional = true)
        addElement("preferSoftwareDecoding", isOptional = true)
        addElement("allowChunklessPreparationForHls", isOptional = true)
        addElement("allowChunklessPreparationForHlsStreamingAds", isOptional = true)
        addElement("enableFrameAboutToBeRenderedEvent", isOptional = true)
        // Index 16, like index 3, is a nullable Double that defaults to null.
        addElement("minForwardBufferLevelForQualityIncrease", isOptional = true)
        addElement("enableMainContentDecodingDuringAds", isOptional = true)
        addElement("enableMainContentVideoCodecInitializationFallback", isOptional = true)
        addElement("enableMainContentAudioCodecInitializationFallback", isOptional = true)
        addElement("enableAdContentVideoCodecInitializationFallback", isOptional = true)
        addElement("enableAdContentAudioCodecInitializationFallback", isOptional = true)
        addElement("assumeEmsgMetadataForHlsChunklessPreparations", isOptional = true)
        // Index 23 is a set of ForceReuseVideoCodecReason values, encoded through an enum
        // serializer built from the enum's values.
        addElement("forceReuseVideoCodecReasons", isOptional = true)
        addElement("releasePlayerTimeout", isOptional = true)
        addElement("detachSurfaceTimeout", isOptional = true)
        addElement("disableAudioTracksWhileInBackground", isOptional = true)
        // Index 27 is the only nullable list. Null, not an empty list, is its default, and the two
        // are kept apart on the wire.
        addElement("httpStatusCodesToTryFallback", isOptional = true)
        // Last element, index 28. Its presence bit in deserialize is 0x10000000, which is 1 shl
        // 28.
        addElement("reuseAdsLoaderAcrossImaAds", isOptional = true)
    }

    /**
     * Returns one serializer per element index in exactly the descriptor's order, so entry i
     * describes element i. That gives Double and Int at 0 and 1, nullable Double at 3, 16, 24 and
     * 25, the collections at 8, 23 and 27 (27 nullable), and Boolean everywhere else. The
     * contextual entry at 8 has no fallback serializer, so resolving it depends on the serializers
     * module of the format in use. Reordering this array without reordering the descriptor would
     * give elements the wrong serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Double.serializer(),
        Int.serializer(),
        Boolean.serializer(),
        DoubleSerializer.nullable,
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        ArrayListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        DoubleSerializer.nullable,
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        Boolean.serializer(),
        LinkedHashSetSerializer(
            createSimpleEnumSerializer(
                "com.bitmovin.player.api.ForceReuseVideoCodecReason",
                ForceReuseVideoCodecReason.values(),
            ),
        ),
        DoubleSerializer.nullable,
        DoubleSerializer.nullable,
        Boolean.serializer(),
        ArrayListSerializer(IntSerializer).nullable,
        Boolean.serializer(),
    )

    /**
     * Writes TweaksConfig as one structure, in rising index order. Each element is encoded if
     * shouldEncodeElementDefault asks for defaults at that index, or if the value differs from the
     * default written into its check. With a format that skips defaults, an all-default
     * TweaksConfig produces an empty structure. Setting only bandwidthEstimateWeightLimit = 3000
     * produces that single element.
     */
    override fun serialize(encoder: Encoder, value: TweaksConfig) {
        encoder.encodeStructure(descriptor) {
            // compareTo is used instead of !=, so the test follows Double.compareTo.
            // 0.5.compareTo(0.2) is 1, so 0.5 is written; 0.2 gives 0 and is skipped unless
            // defaults are forced.
            if (shouldEncodeElementDefault(descriptor, 0) || value.timeChangedInterval.compareTo(0.2) != 0) {
                encodeDoubleElement(descriptor, 0, value.timeChangedInterval)
            }
            // The default weight limit is 2000. Any other Int, including 0 or a negative value, is
            // written.
            if (shouldEncodeElementDefault(descriptor, 1) || value.bandwidthEstimateWeightLimit != 2000) {
                encodeIntElement(descriptor, 1, value.bandwidthEstimateWeightLimit)
            }
            // This flag defaults to true, so the test is inverted: only false is written when
            // defaults are skipped.
            if (shouldEncodeElementDefault(descriptor, 2) || !value.languagePropertyNormalization) {
                encodeBooleanElement(descriptor, 2, value.languagePropertyNormalization)
            }
            // Nullable elements default to null, so any non-null Double is written. When defaults
            // are forced, an explicit null is written too.
            if (
                shouldEncodeElementDefault(descriptor, 3) ||
                value.localDynamicDashWindowUpdateInterval != null
            ) {
                // DoubleSerializer here is the non-null serializer. The nullable encode call deals
                // with a null value itself before delegating to it.
                encodeNullableSerializableElement(
                    descriptor,
                    3,
                    DoubleSerializer,
                    value.localDynamicDashWindowUpdateInterval,
                )
            }
            // Indexes 4 to 6 default to false, so only true is written.
            if (shouldEncodeElementDefault(descriptor, 4) || value.useFiletypeExtractorFallbackForHls) {
                encodeBooleanElement(descriptor, 4, value.useFiletypeExtractorFallbackForHls)
            }
            if (shouldEncodeElementDefault(descriptor, 5) || value.useDrmSessionForClearPeriods) {
                encodeBooleanElement(descriptor, 5, value.useDrmSessionForClearPeriods)
            }
            if (shouldEncodeElementDefault(descriptor, 6) || value.useDrmSessionForClearSources) {
                encodeBooleanElement(descriptor, 6, value.useDrmSessionForClearSources)
            }
            // Like index 2, the TTML flag defaults to true and is written only when false or when
            // defaults are forced.
            if (shouldEncodeElementDefault(descriptor, 7) || !value.shouldApplyTtmlRegionWorkaround) {
                encodeBooleanElement(descriptor, 7, value.shouldApplyTtmlRegionWorkaround)
            }
            // List equality is structural, so any empty list counts as the default and is skipped,
            // whatever its implementation. A list with one device is written.
            if (
                shouldEncodeElementDefault(descriptor, 8) ||
                value.devicesThatRequireSurfaceWorkaround != emptyList<DeviceDescription>()
            ) {
                // A fresh ArrayListSerializer is built on each call with the same contextual
                // element serializer as childSerializers entry 8 and the decode branches. All
                // three must stay in step.
                encodeSerializableElement(
                    descriptor,
                    8,
                    ArrayListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
                    value.devicesThatRequireSurfaceWorkaround,
                )
            }
            // Indexes 9 to 13 default to false and follow the plain true-only rule.
            if (
                shouldEncodeElementDefault(descriptor, 9) ||
                value.enableImageMediaPlaylistThumbnailParsingForLive
            ) {
                encodeBooleanElement(
                    descriptor,
                    9,
                    value.enableImageMediaPlaylistThumbnailParsingForLive,
                )
            }
            if (shouldEncodeElementDefault(descriptor, 10) || value.discardAdsWhileCasting) {
                encodeBooleanElement(descriptor, 10, value.discardAdsWhileCasting)
            }
            if (shouldEncodeElementDefault(descriptor, 11) || value.preferSoftwareDecodingForAds) {
                encodeBooleanElement(descriptor, 11, value.preferSoftwareDecodingForAds)
            }
            if (shouldEncodeElementDefault(descriptor, 12) || value.preferSoftwareDecoding) {
                encodeBooleanElement(descriptor, 12, value.preferSoftwareDecoding)
            }
            if (shouldEncodeElementDefault(descriptor, 13) || value.allowChunklessPreparationForHls) {
                encodeBooleanElement(descriptor, 13, value.allowChunklessPreparationForHls)
            }
            // Index 14 breaks the run of false defaults. It defaults to true, hence the negation.
            if (
                shouldEncodeElementDefault(descriptor, 14) ||
                !value.allowChunklessPreparationForHlsStreamingAds
            ) {
                encodeBooleanElement(
                    descriptor,
                    14,
                    value.allowChunklessPreparationForHlsStreamingAds,
                )
            }
            // Index 15 defaults to false, so only true is written.
            if (
                shouldEncodeElementDefault(descriptor, 15) ||
                value.enableFrameAboutToBeRenderedEvent
            ) {
                encodeBooleanElement(descriptor, 15, value.enableFrameAboutToBeRenderedEvent)
            }
            // The second nullable Double follows the same rule as index 3: null is the default and
            // is skipped unless defaults are forced.
            if (
                shouldEncodeElementDefault(descriptor, 16) ||
                value.minForwardBufferLevelForQualityIncrease != null
            ) {
                encodeNullableSerializableElement(
                    descriptor,
                    16,
                    DoubleSerializer,
                    value.minForwardBufferLevelForQualityIncrease,
                )
            }
            // Indexes 17 through 21 all default to true, so each check is negated and only false
            // values are written.
            if (shouldEncodeElementDefault(descriptor, 17) || !value.enableMainContentDecodingDuringAds) {
                encodeBooleanElement(descriptor, 17, value.enableMainContentDecodingDuringAds)
            }
            if (
                shouldEncodeElementDefault(descriptor, 18) ||
                !value.enableMainContentVideoCodecInitializationFallback
            ) {
                encodeBooleanElement(
                    descriptor,
                    18,
                    value.enableMainContentVideoCodecInitializationFallback,
                )
            }
            if (
                shouldEncodeElementDefault(descriptor, 19) ||
                !value.enableMainContentAudioCodecInitializationFallback
            ) {
                encodeBooleanElement(
                    descriptor,
                    19,
                    value.enableMainContentAudioCodecInitializationFallback,
                )
            }
            if (
                shouldEncodeElementDefault(descriptor, 20) ||
                !value.enableAdContentVideoCodecInitializationFallback
            ) {
                encodeBooleanElement(
                    descriptor,
                    20,
                    value.enableAdContentVideoCodecInitializationFallback,
                )
            }
            if (
                shouldEncodeElementDefault(descriptor, 21) ||
                !value.enableAdContentAudioCodecInitializationFallback
            ) {
                encodeBooleanElement(
                    descriptor,
                    21,
                    value.enableAdContentAudioCodecInitializationFallback,
                )
            }
            // Index 22 returns to a false default.
            if (
                shouldEncodeElementDefault(descriptor, 22) ||
                value.assumeEmsgMetadataForHlsChunklessPreparations
            ) {
                encodeBooleanElement(
                    descriptor,
                    22,
                    value.assumeEmsgMetadataForHlsChunklessPreparations,
                )
            }
            // Set equality ignores order and implementation, so any empty set is treated as the
            // default and skipped.
            if (
                shouldEncodeElementDefault(descriptor, 23) ||
                value.forceReuseVideoCodecReasons != emptySet<ForceReuseVideoCodecReason>()
            ) {
                // The enum serializer is rebuilt from the enum's values() and serial name. It must
                // match childSerializers entry 23 and the decoder at index 23.
                encodeSerializableElement(
                    descriptor,
                    23,
                    LinkedHashSetSerializer(
                        createSimpleEnumSerializer(
                            "com.bitmovin.player.api.ForceReuseVideoCodecReason",
                            ForceReuseVideoCodecReason.values(),
                        ),
                    ),
                    value.forceReuseVideoCodecReasons,
                )
            }
            // Both timeouts, at 24 and 25, are nullable Doubles defaulting to null, so only a
            // non-null timeout is written when defaults are skipped.
            if (shouldEncodeElementDefault(descriptor, 24) || value.releasePlayerTimeout != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    24,
                    DoubleSerializer,
                    value.releasePlayerTimeout,
                )
            }
            if (shouldEncodeElementDefault(descriptor, 25) || value.detachSurfaceTimeout != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    25,
                    DoubleSerializer,
                    value.detachSurfaceTimeout,
                )
            }
            // Index 26 defaults to false.
            if (shouldEncodeElementDefault(descriptor, 26) || value.disableAudioTracksWhileInBackground) {
                encodeBooleanElement(
                    descriptor,
                    26,
                    value.disableAudioTracksWhileInBackground,
                )
            }
            // Only null counts as the default here. An empty list is not null, so it is written
            // and reads back as an empty list rather than null.
            if (
                shouldEncodeElementDefault(descriptor, 27) ||
                value.httpStatusCodesToTryFallback != null
            ) {
                // The non-null list serializer is passed here. The nullable encode call stands in
                // for the .nullable wrapper that childSerializers uses for this index.
                encodeNullableSerializableElement(
                    descriptor,
                    27,
                    ArrayListSerializer(IntSerializer),
                    value.httpStatusCodesToTryFallback,
                )
            }
            // The last element, index 28, defaults to false.
            if (shouldEncodeElementDefault(descriptor, 28) || value.reuseAdsLoaderAcrossImaAds) {
                encodeBooleanElement(descriptor, 28, value.reuseAdsLoaderAcrossImaAds)
            }
        }
    }

    /**
     * Reads a TweaksConfig in whichever decoding mode the format offers, then builds the object
     * once at the end. The locals below are placeholders, not defaults. seen records which indexes
     * were actually decoded, and the final constructor call uses a local only when its bit is set,
     * otherwise the default. For input holding only timeChangedInterval = 1.0, seen ends as 0x1,
     * so timeChangedInterval is 1.0 and bandwidthEstimateWeightLimit falls back to 2000 rather
     * than the placeholder 0.
     */
    override fun deserialize(decoder: Decoder): TweaksConfig {
        return decoder.decodeStructure(descriptor) {
            // Placeholders such as 0.0, 0 and false reach the result only if the matching bit in
            // seen is set, so they need not equal the defaults.
            var timeChangedInterval = 0.0
            var bandwidthEstimateWeightLimit = 0
            var languagePropertyNormalization = false
            var localDynamicDashWindowUpdateInterval: Double? = null
            var useFiletypeExtractorFallbackForHls = false
            var useDrmSessionForClearPeriods = false
            var useDrmSessionForClearSources = false
            var shouldApplyTtmlRegionWorkaround = false
            // This is non-null in TweaksConfig but nullable here, because there is no placeholder
            // list. The final constructor applies !! to it only when bit 0x100 is set, which
            // happens only after a decode has assigned it.
            var devicesThatRequireSurfaceWorkaround: List<DeviceDescription>? = null
            var enableImageMediaPlaylistThumbnailParsingForLive = false
            var discardAdsWhileCasting = false
            var preferSoftwareDecodingForAds = false
            var preferSoftwareDecoding = false
            var allowChunklessPreparationForHls = false
            var allowChunklessPreparationForHlsStreamingAds = false
            var enableFrameAboutToBeRenderedEvent = false
            var minForwardBufferLevelForQualityIncrease: Double? = null
            var enableMainContentDecodingDuringAds = false
            var enableMainContentVideoCodecInitializationFallback = false
            var enableMainContentAudioCodecInitializationFallback = false
            var enableAdContentVideoCodecInitializationFallback = false
            var enableAdContentAudioCodecInitializationFallback = false
            var assumeEmsgMetadataForHlsChunklessPreparations = false
            // Same pattern as index 8: it stays null until decoded, and !! is applied only when
            // bit 0x800000 is set.
            var forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>? = null
            var releasePlayerTimeout: Double? = null
            var detachSurfaceTimeout: Double? = null
            var disableAudioTracksWhileInBackground = false
            var httpStatusCodesToTryFallback: List<Int>? = null
            var reuseAdsLoaderAcrossImaAds = false
            // Presence bitmask. Bit i, worth 1 shl i, is set after element i is decoded, so 29
            // bits are in use, from 0x1 for index 0 up to 0x10000000 for index 28, all within an
            // Int.
            var seen = 0

            // decodeSequentially is true only for formats that promise every element in index
            // order. Values are then read straight by index, with no decodeElementIndex calls and
            // null as the previous value.
            if (decodeSequentially()) {
                // All elements are present and come in declaration order
                timeChangedInterval = decodeDoubleElement(descriptor, 0)
                bandwidthEstimateWeightLimit = decodeIntElement(descriptor, 1)
                languagePropertyNormalization = decodeBooleanElement(descriptor, 2)
                // The nullable read can yield null, and that null is kept as the element's value.
                localDynamicDashWindowUpdateInterval =
                    decodeNullableSerializableElement(descriptor, 3, DoubleSerializer, null)
                useFiletypeExtractorFallbackForHls = decodeBooleanElement(descriptor, 4)
                useDrmSessionForClearPeriods = decodeBooleanElement(descriptor, 5)
                useDrmSessionForClearSources = decodeBooleanElement(descriptor, 6)
                shouldApplyTtmlRegionWorkaround = decodeBooleanElement(descriptor, 7)
                // The list must be read with the same contextual serializer the encoder used at
                // index 8.
                devicesThatRequireSurfaceWorkaround =
                    decodeSerializableElement(
                        descriptor,
                        8,
                        ArrayListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
                        null,
                    )
                enableImageMediaPlaylistThumbnailParsingForLive = decodeBooleanElement(descriptor, 9)
                discardAdsWhileCasting = decodeBooleanElement(descriptor, 10)
                preferSoftwareDecodingForAds = decodeBooleanElement(descriptor, 11)
                preferSoftwareDecoding = decodeBooleanElement(descriptor, 12)
                allowChunklessPreparationForHls = decodeBooleanElement(descriptor, 13)
                allowChunklessPreparationForHlsStreamingAds = decodeBooleanElement(descriptor, 14)
                enableFrameAboutToBeRenderedEvent = decodeBooleanElement(descriptor, 15)
                minForwardBufferLevelForQualityIncrease =
                    decodeNullableSerializableElement(descriptor, 16, DoubleSerializer, null)
                enableMainContentDecodingDuringAds = decodeBooleanElement(descriptor, 17)
                enableMainContentVideoCodecInitializationFallback = decodeBooleanElement(descriptor, 18)
                enableMainContentAudioCodecInitializationFallback = decodeBooleanElement(descriptor, 19)
                enableAdContentVideoCodecInitializationFallback = decodeBooleanElement(descriptor, 20)
                enableAdContentAudioCodecInitializationFallback = decodeBooleanElement(descriptor, 21)
                assumeEmsgMetadataForHlsChunklessPreparations = decodeBooleanElement(descriptor, 22)
                forceReuseVideoCodecReasons =
                    decodeSerializableElement(
                        descriptor,
                        23,
                        LinkedHashSetSerializer(
                            createSimpleEnumSerializer(
                                "com.bitmovin.player.api.ForceReuseVideoCodecReason",
                                ForceReuseVideoCodecReason.values(),
                            ),
                        ),
                        null,
                    )
                // Both timeouts use the nullable read, so an explicit null in the input comes
                // through as null.
                releasePlayerTimeout =
                    decodeNullableSerializableElement(descriptor, 24, DoubleSerializer, null)
                detachSurfaceTimeout =
                    decodeNullableSerializableElement(descriptor, 25, DoubleSerializer, null)
                disableAudioTracksWhileInBackground = decodeBooleanElement(descriptor, 26)
                httpStatusCodesToTryFallback =
                    decodeNullableSerializableElement(
                        descriptor,
                        27,
                        ArrayListSerializer(IntSerializer),
                        null,
                    )
                reuseAdsLoaderAcrossImaAds = decodeBooleanElement(descriptor, 28)
                // 536870911 is 2^29 - 1, or 0x1FFFFFFF, with bits 0 through 28 all set. Every
                // value just decoded is therefore kept, and no default is substituted.
                seen = 536870911
            } else {
                // In keyed mode the decoder reports the next element's index until DECODE_DONE.
                // Elements may arrive in any order, and missing ones simply never set their bit.
                decodeLoop@ while (true) {
                    // An index outside 0 to 28 reaches the else branch and throws
                    // UnknownFieldException. Whether unknown keys reach this point at all depends
                    // on the decoder.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@decodeLoop
                        // Each branch stores the value and ORs in its bit. If the same index
                        // arrives twice, the bit is already set and the scalar elements keep the
                        // later value.
                        0 -> {
                            timeChangedInterval = decodeDoubleElement(descriptor, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            bandwidthEstimateWeightLimit = decodeIntElement(descriptor, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            languagePropertyNormalization = decodeBooleanElement(descriptor, 2)
                            seen = seen or 4
                        }
                        3 -> {
                            // The current local is handed over as the element's previous value. On
                            // the first occurrence that is the null placeholder.
                            localDynamicDashWindowUpdateInterval =
                                decodeNullableSerializableElement(
                                    descriptor,
                                    3,
                                    DoubleSerializer,
                                    localDynamicDashWindowUpdateInterval,
                                )
                            seen = seen or 8
                        }
                        4 -> {
                            useFiletypeExtractorFallbackForHls = decodeBooleanElement(descriptor, 4)
                            seen = seen or 16
                        }
                        5 -> {
                            useDrmSessionForClearPeriods = decodeBooleanElement(descriptor, 5)
                            seen = seen or 32
                        }
                        6 -> {
                            useDrmSessionForClearSources = decodeBooleanElement(descriptor, 6)
                            seen = seen or 64
                        }
                        7 -> {
                            shouldApplyTtmlRegionWorkaround = decodeBooleanElement(descriptor, 7)
                            seen = seen or 128
                        }
                        8 -> {
                            // For the list at 8, the previous value passed in is null on first
                            // sight, or the list read earlier if the index repeats.
                            devicesThatRequireSurfaceWorkaround =
                                decodeSerializableElement(
                                    descriptor,
                                    8,
                                    ArrayListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
                                    devicesThatRequireSurfaceWorkaround,
                                )
                            // 256 is 0x100, the bit the constructor call checks before applying !!
                            // to this list.
                            seen = seen or 256
                        }
                        9 -> {
                            enableImageMediaPlaylistThumbnailParsingForLive =
                                decodeBooleanElement(descriptor, 9)
                            seen = seen or 512
                        }
                        10 -> {
                            discardAdsWhileCasting = decodeBooleanElement(descriptor, 10)
                            seen = seen or 1024
                        }
                        11 -> {
                            preferSoftwareDecodingForAds = decodeBooleanElement(descriptor, 11)
                            seen = seen or 2048
                        }
                        12 -> {
                            preferSoftwareDecoding = decodeBooleanElement(descriptor, 12)
                            seen = seen or 4096
                        }
                        13 -> {
                            allowChunklessPreparationForHls = decodeBooleanElement(descriptor, 13)
                            seen = seen or 8192
                        }
                        14 -> {
                            allowChunklessPreparationForHlsStreamingAds =
                                decodeBooleanElement(descriptor, 14)
                            seen = seen or 16384
                        }
                        15 -> {
                            enableFrameAboutToBeRenderedEvent = decodeBooleanElement(descriptor, 15)
                            seen = seen or 32768
                        }
                        16 -> {
                            minForwardBufferLevelForQualityIncrease =
                                decodeNullableSerializableElement(
                                    descriptor,
                                    16,
                                    DoubleSerializer,
                                    minForwardBufferLevelForQualityIncrease,
                                )
                            seen = seen or 65536
                        }
                        17 -> {
                            enableMainContentDecodingDuringAds = decodeBooleanElement(descriptor, 17)
                            seen = seen or 131072
                        }
                        18 -> {
                            enableMainContentVideoCodecInitializationFallback =
                                decodeBooleanElement(descriptor, 18)
                            seen = seen or 262144
                        }
                        19 -> {
                            enableMainContentAudioCodecInitializationFallback =
                                decodeBooleanElement(descriptor, 19)
                            seen = seen or 524288
                        }
                        20 -> {
                            enableAdContentVideoCodecInitializationFallback =
                                decodeBooleanElement(descriptor, 20)
                            seen = seen or 1048576
                        }
                        21 -> {
                            enableAdContentAudioCodecInitializationFallback =
                                decodeBooleanElement(descriptor, 21)
                            seen = seen or 2097152
                        }
                        22 -> {
                            assumeEmsgMetadataForHlsChunklessPreparations =
                                decodeBooleanElement(descriptor, 22)
                            seen = seen or 4194304
                        }
                        23 -> {
                            // Decoded with an enum serializer built the same way as in serialize
                            // and childSerializers, so both sides agree on the enum encoding.
                            forceReuseVideoCodecReasons =
                                decodeSerializableElement(
                                    descriptor,
                                    23,
                                    LinkedHashSetSerializer(
                                        createSimpleEnumSerializer(
                                            "com.bitmovin.player.api.ForceReuseVideoCodecReason",
                                            ForceReuseVideoCodecReason.values(),
                                        ),
                                    ),
                                    forceReuseVideoCodecReasons,
                                )
                            // 8388608 is 1 shl 23, or 0x800000, the bit that guards the !! on this
                            // set.
                            seen = seen or 8388608
                        }
                        24 -> {
                            releasePlayerTimeout = decodeNullableSerializableElement(
                                descriptor,
                                24,
                                DoubleSerializer,
                                releasePlayerTimeout,
                            )
                            seen = seen or 16777216
                        }
                        25 -> {
                            detachSurfaceTimeout = decodeNullableSerializableElement(
                                descriptor,
                                25,
                                DoubleSerializer,
                                detachSurfaceTimeout,
                            )
                            seen = seen or 33554432
                        }
                        26 -> {
                            disableAudioTracksWhileInBackground = decodeBooleanElement(descriptor, 26)
                            seen = seen or 67108864
                        }
                        27 -> {
                            httpStatusCodesToTryFallback = decodeNullableSerializableElement(
                                descriptor,
                                27,
                                ArrayListSerializer(IntSerializer),
                                httpStatusCodesToTryFallback,
                            )
                            // 134217728 is 1 shl 27, or 0x8000000. With this bit set, a decoded
                            // null stays null, which equals the default anyway.
                            seen = seen or 134217728
                        }
                        28 -> {
                            reuseAdsLoaderAcrossImaAds = decodeBooleanElement(descriptor, 28)
                            // 268435456 is 1 shl 28, or 0x10000000, the highest bit used, matching
                            // the last descriptor index.
                            seen = seen or 268435456
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // Elements that were not present fall back to their default values
            @Suppress("COMPLEX_CONDITION")
            TweaksConfig(
                timeChangedInterval = if ((seen and 0x1) == 0) 0.2 else timeChangedInterval,
                bandwidthEstimateWeightLimit = if ((seen and 0x2) == 0) 2000 else bandwidthEstimateWeightLimit,
                languagePropertyNormalization = if ((seen and 0x4) == 0) true else languagePropertyNormalization,
                localDynamicDashWindowUpdateInterval =
                    if ((seen and 0x8) == 0) null else localDynamicDashWindowUpdateInterval,
                useFiletypeExtractorFallbackForHls =
                    if ((seen and 0x10) == 0) false else useFiletypeExtractorFallbackForHls,
                useDrmSessionForClearPeriods = if ((seen and 0x20) == 0) false else useDrmSessionForClearPeriods,
                useDrmSessionForClearSources = if ((seen and 0x40) == 0) false else useDrmSessionForClearSources,
                shouldApplyTtmlRegionWorkaround =
                    if ((seen and 0x80) == 0) true else shouldApplyTtmlRegionWorkaround,
                devicesThatRequireSurfaceWorkaround =
                    if ((seen and 0x100) == 0) emptyList() else devicesThatRequireSurfaceWorkaround!!,
                enableImageMediaPlaylistThumbnailParsingForLive =
                    if ((seen and 0x200) == 0) false else enableImageMediaPlaylistThumbnailParsingForLive,
                discardAdsWhileCasting = if ((seen and 0x400) == 0) false else discardAdsWhileCasting,
                preferSoftwareDecodingForAds = if ((seen and 0x800) == 0) false else preferSoftwareDecodingForAds,
                preferSoftwareDecoding = if ((seen and 0x1000) == 0) false else preferSoftwareDecoding,
                allowChunklessPreparationForHls =
                    if ((seen and 0x2000) == 0) false else allowChunklessPreparationForHls,
                allowChunklessPreparationForHlsStreamingAds =
                    if ((seen and 0x4000) == 0) true else allowChunklessPreparationForHlsStreamingAds,
                enableFrameAboutToBeRenderedEvent =
                    if ((seen and 0x8000) == 0) false else enableFrameAboutToBeRenderedEvent,
                minForwardBufferLevelForQualityIncrease =
                    if ((seen and 0x10000) == 0) null else minForwardBufferLevelForQualityIncrease,
                enableMainContentDecodingDuringAds =
                    if ((seen and 0x20000) == 0) true else enableMainContentDecodingDuringAds,
                enableMainContentVideoCodecInitializationFallback =
                    if ((seen and 0x40000) == 0) true else enableMainContentVideoCodecInitializationFallback,
                enableMainContentAudioCodecInitializationFallback =
                    if ((seen and 0x80000) == 0) true else enableMainContentAudioCodecInitializationFallback,
                enableAdContentVideoCodecInitializationFallback =
                    if ((seen and 0x100000) == 0) true else enableAdContentVideoCodecInitializationFallback,
                enableAdContentAudioCodecInitializationFallback =
                    if ((seen and 0x200000) == 0) true else enableAdContentAudioCodecInitializationFallback,
                assumeEmsgMetadataForHlsChunklessPreparations =
                    if ((seen and 0x400000) == 0) false else assumeEmsgMetadataForHlsChunklessPreparations,
                forceReuseVideoCodecReasons =
                    if ((seen and 0x800000) == 0) emptySet() else forceReuseVideoCodecReasons!!,
                releasePlayerTimeout = if ((seen and 0x1000000) == 0) null else releasePlayerTimeout,
                detachSurfaceTimeout = if ((seen and 0x2000000) == 0) null else detachSurfaceTimeout,
                disableAudioTracksWhileInBackground =
                    if ((seen and 0x4000000) == 0) false else disableAudioTracksWhileInBackground,
                httpStatusCodesToTryFallback =
                    if ((seen and 0x8000000) == 0) null else httpStatusCodesToTryFallback,
                reuseAdsLoaderAcrossImaAds =
                    if ((seen and 0x10000000) == 0) false else reuseAdsLoaderAcrossImaAds,
            )
        }
    }
}
