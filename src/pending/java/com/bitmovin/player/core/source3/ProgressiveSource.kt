/*
 * Builds a progressive media source whose periods read through a data source requested as
 * progressive media, so request-aware network factories can tell these loads apart. Callers use
 * Factory2, which passes its configured parts into ProgressiveSource. The player later calls
 * createPeriod, which makes the data source, hooks up the transfer listener and hands everything
 * to ProgressivePeriod.
 */
package com.bitmovin.player.core.source3

import androidx.media3.common.MediaItem
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.network.RequestAwareDataSourceFactory

internal class ProgressiveSource(
    mediaItem: MediaItem,
    dataSourceFactory: DataSource.Factory,
    progressiveMediaExtractorFactory: ProgressiveMediaExtractor.Factory,
    drmSessionManager: DrmSessionManager,
    loadableLoadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    continueLoadingCheckIntervalBytes: Int
) : ProgressiveMediaSource(
    mediaItem,
    dataSourceFactory,
    progressiveMediaExtractorFactory,
    drmSessionManager,
    loadableLoadErrorHandlingPolicy,
    continueLoadingCheckIntervalBytes
) {
    /*
     Creates the period with a data source requested for progressive media (when the factory supports
     request types) and attaches the transfer listener to it before building the period.
     */
    override fun createPeriod(id: MediaSource.MediaPeriodId, allocator: Allocator, startPositionUs: Long): MediaPeriod {
        // Copied into a local so the when below can smart-cast it, because a property inherited
        // from the superclass cannot be smart-cast directly.
        val dataSourceFactory = this.dataSourceFactory
        val dataSource = when (dataSourceFactory) {
            is RequestAwareDataSourceFactory -> dataSourceFactory.createDataSource(HttpRequestType.MediaProgressive)
            else -> dataSourceFactory.createDataSource()
        }
        // The listener is attached only when one is set. Without this step, this period's
        // transfers would not reach the listener the source was prepared with.
        transferListener?.let(dataSource::addTransferListener)

        // The media item's local configuration supplies the URI and the optional custom cache key
        // for this period.
        val localConstructionMediaItem = localConfiguration
        val uri = localConstructionMediaItem.uri
        val continueLoadingCheckIntervalBytes = continueLoadingCheckIntervalBytes
        val customCacheKey = localConstructionMediaItem.customCacheKey
        val drmEventDispatcher = createDrmEventDispatcher(id)
        val eventDispatcher = createEventDispatcher(id)

        // The extractor is created fresh for every period using this player's id. The image
        // duration arrives in milliseconds and is converted to microseconds, so 3000 ms becomes
        // 3,000,000 us.
        return ProgressivePeriod(
            uri,
            dataSource,
            progressiveMediaExtractorFactory.createProgressiveMediaExtractor(playerId),
            drmSessionManager,
            drmEventDispatcher,
            loadableLoadErrorHandlingPolicy,
            eventDispatcher,
            this,
            allocator,
            customCacheKey,
            continueLoadingCheckIntervalBytes,
            Util.msToUs(localConstructionMediaItem.imageDurationMs)
        )
    }

    internal class Factory2(
        dataSourceFactory: DataSource.Factory
    ) : ProgressiveMediaSource.Factory(dataSourceFactory) {
        /**
         * Each created source gets the DRM session manager that the provider picks for that
         * particular media item.
         */
        override fun createMediaSource(mediaItem: MediaItem): ProgressiveMediaSource {
            return ProgressiveSource(
                mediaItem,
                dataSourceFactory,
                progressiveMediaExtractorFactory,
                drmSessionManagerProvider.get(mediaItem),
                loadErrorHandlingPolicy,
                continueLoadingCheckIntervalBytes
            )
        }

    }
}
