/*
 * Creates a media3 DownloadHelper for a URI and MIME type, building the media item from both and
 * the renderers from the context. Without a data source factory, the helper factory keeps its own
 * default.
 */
package com.bitmovin.player.core.offline2

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.DownloadHelper

internal object DownloadHelperFactory {
    /** A helper for the content at [uri] of [mimeType]; manifests are loaded through [dataSourceFactory]. */
    fun create(uri: Uri, mimeType: String, context: Context, dataSourceFactory: DataSource.Factory? = null): DownloadHelper =
        DownloadHelper.Factory()
            .apply { dataSourceFactory?.let { setDataSourceFactory(it) } }
            .setRenderersFactory(DefaultRenderersFactory(context))
            .create(MediaItem.Builder().setUri(uri).setMimeType(mimeType).build())
}
