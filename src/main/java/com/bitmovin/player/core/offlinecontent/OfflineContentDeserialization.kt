/*
 * Rebuilds stored OfflineContent from bytes by trying decoders in turn. Each decoder is wrapped in
 * runCatching, so a failure yields null and the next one is tried. The surrogate path decodes JSON
 * into OfflineContentSurrogate, then unmarshalls its parcelled callbacks and reattaches them to
 * the decoded source config.
 */
package com.bitmovin.player.core.offlinecontent

import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.core.offline.OfflineContentCreator
import com.bitmovin.player.core.parcel.ParcelableCreators
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.util.ParcelUtil
import kotlinx.serialization.decodeFromString

/**
 * Tries the surrogate format first, then falls back to a parcel and finally to plain JSON.
 */
internal fun ByteArray.deserialize(): OfflineContent {
    // The exception is thrown only when all three decoders return null; errors raised inside a
    // decoder never escape it.
    return deserializeSurrogate(this)
        ?: unmarshallContent(this)
        ?: deserializeJson(this)
        ?: throw IllegalStateException("Could not recreated/deserialize OfflineContent from stored data")
}

internal fun ByteArray.deserializeWithOfflineContentSurrogate(): OfflineContent {
    val strictJson = JsonProvider.instance.lenientJson
    val surrogate =
        strictJson.decodeFromString(
            OfflineContentSurrogate.serializer(), ContentEnvelope.unwrap(this).decodeToString(),
        )

    // A callback parcel that fails to unmarshall becomes null, so the content is still returned,
    // only without callbacks.
    val builtCallbacks = surrogate.parceledCallbacks.runCatching {
        ParcelUtil.unmarshall(data, ParcelableCreators.getOfflineContentCallbacksCreator())
    }.getOrNull()

    return OfflineContent(
        rootFolder = surrogate.rootFolder,
        contentID = surrogate.contentId,
        sourceConfig = surrogate.sourceConfig.apply {
            // The decoded source config is changed in place; without Widevine callbacks it is left
            // exactly as decoded.
            val widevineCallbacks = builtCallbacks?.drmCallbacks?.widevine ?: return@apply

            (drmConfig as? WidevineConfig)?.let {
                it.prepareMessageCallback = widevineCallbacks.prepareMessageCallback
                it.prepareLicenseCallback = widevineCallbacks.prepareLicenseCallback
            }
        },
        resourceIdentifierCallback = builtCallbacks?.resourceIdentifierCallback,
    )
}

private fun unmarshallContent(bytes: ByteArray): OfflineContent? =
    runCatching {
        ParcelUtil.unmarshall(bytes, OfflineContentCreator)
    }.getOrNull()

private fun deserializeJson(bytes: ByteArray): OfflineContent? =
    runCatching {
        JsonProvider.instance.strictJson.decodeFromString<OfflineContent>(bytes.toString(Charsets.UTF_8))
    }.getOrNull()

private fun deserializeSurrogate(bytes: ByteArray): OfflineContent? =
    runCatching {
        bytes.deserializeWithOfflineContentSurrogate()
    }.getOrNull()
