/*
 * Turns an OfflineContent into bytes. Its id, root folder, source config and callbacks are copied
 * into an OfflineContentSurrogate, which is encoded to JSON with the lenient Json instance. The
 * UTF-8 bytes of that JSON are then wrapped by ContentEnvelope.
 */
package com.bitmovin.player.core.offline

import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.core.offlinecontent.DrmCallbacks
import com.bitmovin.player.core.offlinecontent.ContentEnvelope
import com.bitmovin.player.core.offlinecontent.OfflineContentCallbacks
import com.bitmovin.player.core.offlinecontent.OfflineContentSurrogate
import com.bitmovin.player.core.offlinecontent.ParceledOfflineContentCallbacks
import com.bitmovin.player.core.offlinecontent.WidevineCallbacks
import com.bitmovin.player.core.serialization.JsonProvider
import com.bitmovin.player.offline.OfflineContent

/**
 * Only a WidevineConfig contributes its prepare-message and prepare-license callbacks. Any other
 * drm config, or none at all, gives two nulls.
 */
private fun createDrmParams(content: OfflineContent): OfflineContentCallbacks {
    return OfflineContentCallbacks(
        content.resourceIdentifierCallback,
        DrmCallbacks(
            WidevineCallbacks(
                (content.sourceConfig.drmConfig as? WidevineConfig)?.prepareMessageCallback,
                (content.sourceConfig.drmConfig as? WidevineConfig)?.prepareLicenseCallback
            )
        )
    )
}

private fun createContentInfo(content: OfflineContent): OfflineContentSurrogate {
    // The first constructor parameter keeps its default value
    return OfflineContentSurrogate(
        contentId = content.contentID,
        rootFolder = content.rootFolder,
        sourceConfig = content.sourceConfig,
        parceledCallbacks = ParceledOfflineContentCallbacks(createDrmParams(content))
    )
}

/**
 * The result is the envelope-wrapped bytes, not plain JSON text.
 */
internal fun OfflineContent.serialize(): ByteArray {
    val json = JsonProvider.instance.getLenientJson()
    val bytes = json.encodeToString(OfflineContentSurrogate.serializer(), createContentInfo(this)).toByteArray()
    return ContentEnvelope.wrap(bytes)
}
