/*
 * Picks the downloader for an OfflineContent from its source type, and lists the deserializers for
 * each kind of stored stream key. Dash, Hls and Smooth all use OfflineDownloadHandler with the
 * matching ManifestType, while Progressive uses ProgressiveDownloader.
 */
package com.bitmovin.player.core.offline

import android.content.Context
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.util2.ManifestType
import com.bitmovin.player.core.download2.Persistable.Deserializer
import com.bitmovin.player.core.download2.ProgressiveKey
import com.bitmovin.player.core.download2.ThumbnailKey
import com.bitmovin.player.core.offlinehandler.OfflineDownloadHandler
import com.bitmovin.player.core.offlinehandler.OfflineDownloader
import com.bitmovin.player.core.offline3.ProgressiveDownloader
import com.bitmovin.player.core.storage.WarningCallback
import com.bitmovin.player.core.streamkey.DashStreamKey
import com.bitmovin.player.core.streamkey.HlsStreamKey
import com.bitmovin.player.core.streamkey.SmoothStreamKey
import com.bitmovin.player.offline.OfflineContent

internal object OfflineDownloaderFactory {
    /**
     * There is one deserializer for each key kind: Dash, HLS, Smooth Streaming, progressive and
     * thumbnail. JvmField exposes the array to Java as a plain static field.
     */
    @JvmField
    val factories = arrayOf<Deserializer>(
        DashStreamKey.deserializer,
        HlsStreamKey.deserializer,
        SmoothStreamKey.deserializer,
        ProgressiveKey.deserializer,
        ThumbnailKey.deserializer
    )

    @JvmStatic
    fun createOfflineDownloader(offlineContent: OfflineContent, userAgent: String, context: Context, warningCallback: WarningCallback): OfflineDownloader {
        // The when has no else branch yet is returned as a value, so it covers every SourceType. A
        // new source type needs a branch here before this compiles.
        return when (offlineContent.sourceConfig.type) {
            SourceType.Dash -> OfflineDownloadHandler(offlineContent, userAgent, context, ManifestType.Dash, warningCallback)
            SourceType.Hls -> OfflineDownloadHandler(offlineContent, userAgent, context, ManifestType.Hls, warningCallback)
            SourceType.Smooth -> OfflineDownloadHandler(offlineContent, userAgent, context, ManifestType.SmoothStreaming, warningCallback)
            SourceType.Progressive -> ProgressiveDownloader(offlineContent, userAgent, context, warningCallback)
        }
    }
}
