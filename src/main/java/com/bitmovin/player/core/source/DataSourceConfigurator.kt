package com.bitmovin.player.core.source

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.offlinehandler.CacheProvider
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.offline.CacheKeyAdapter

/**
 * Applies runtime configuration to data source factories.
 */
internal object DataSourceConfigurator {
    private const val DEFAULT_BITRATE_ESTIMATE = 1_000_000L
    private const val DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000

    /**
     * Configures a [ManualBandwidthMeter] from [PlayerConfig] bandwidth settings.
     */
    fun configureBandwidthMeter(bandwidthMeter: ManualBandwidthMeter, playerConfig: PlayerConfig) {
        applyBandwidthConfig(bandwidthMeter, playerConfig)
    }

    /**
     * Wraps data source factories with cache support based on source configuration.
     *
     * @param factories The data source factories to potentially wrap, updated in place
     * @param sourceConfig The source configuration for the current playback source
     * @param cache An optional cache instance
     * @param context The Android context for initializing the offline cache
     */
    fun configureDataSources(
        factories: DataSourceFactoryHolder,
        sourceConfig: SourceConfig,
        cache: Cache?,
        context: Context,
    ) {
        applyCacheConfig(factories, sourceConfig, cache, context)
    }

    private fun getManifestRequestType(config: SourceConfig) = when (config.type) {
        SourceType.Dash -> HttpRequestType.ManifestDash
        SourceType.Hls -> HttpRequestType.ManifestHlsMaster
        SourceType.Smooth -> HttpRequestType.ManifestSmooth
        else -> HttpRequestType.Unknown
    }

    /**
     * Determines the HttpRequestType for a source config.
     */
    fun getRequestType(sourceConfig: SourceConfig): HttpRequestType = getManifestRequestType(sourceConfig)

    private fun wrapFactoriesWithCache(
        factories: DataSourceFactoryHolder,
        cache: Cache,
        resourceIdentifierCallback: ResourceIdentifierCallback?,
        isReadOnly: Boolean,
    ) {
        factories.manifestDataSourceFactory = createCacheFactory(
            factories.manifestDataSourceFactory,
            cache,
            resourceIdentifierCallback,
            isReadOnly,
        )

        factories.variantDataSourceFactory = factories.variantDataSourceFactory?.let {
            createCacheFactory(it, cache, resourceIdentifierCallback, isReadOnly)
        }
        factories.dataDataSourceFactory = createCacheFactory(
            factories.dataDataSourceFactory,
            cache,
            resourceIdentifierCallback,
            isReadOnly,
        )
    }

    private fun applyBandwidthConfig(bandwidthMeter: ManualBandwidthMeter, playerConfig: PlayerConfig) {
        val bandwidthEstimate = playerConfig.adaptationConfig.initialBandwidthEstimateOverride
            ?.takeIf { it >= 0L } ?: DEFAULT_BITRATE_ESTIMATE

        bandwidthMeter.setBitrateEstimate(bandwidthEstimate)
        bandwidthMeter.setSlidingWindowMaxWeight(
            playerConfig.tweaksConfig.bandwidthEstimateWeightLimit.takeIf { it > 0 }
                ?: DEFAULT_SLIDING_WINDOW_MAX_WEIGHT,
        )
    }

    /**
     * Creates a caching data source factory wrapping the given upstream factory.
     *
     * @param upstreamFactory The data source factory to wrap with caching
     * @param cache The cache to store downloaded content
     * @param resourceIdentifierCallback Optional callback for stable cache keys
     * @param readOnly The content stored in the cache with [upstreamFactory] will be delivered, but never updated.
     *                 New content will be downloaded on the fly.
     * @return A caching data source factory
     */
    private fun createCacheFactory(
        upstreamFactory: DataSource.Factory,
        cache: Cache,
        resourceIdentifierCallback: ResourceIdentifierCallback?,
        readOnly: Boolean,
    ) = CacheDataSource.Factory().also { factory ->
        factory.setCache(cache)
        factory.setUpstreamDataSourceFactory(upstreamFactory)
        factory.setCacheReadDataSourceFactory(FileDataSource.Factory())
        factory.setCacheWriteDataSinkFactory(if (readOnly) null else CacheDataSink.Factory().setCache(cache))
        if (resourceIdentifierCallback != null) {
            val cacheKeyFun = CacheKeyAdapter.createCacheKeyFunction(resourceIdentifierCallback)
            factory.setCacheKeyFactory { dataSpec ->
                cacheKeyFun(dataSpec)
            }
        }
    }

    private fun applyCacheConfig(
        factories: DataSourceFactoryHolder,
        sourceConfig: SourceConfig,
        cache: Cache?,
        context: Context,
    ) {
        if (sourceConfig is OfflineSourceConfig) {
            val offlineCache = CacheProvider.getCache(sourceConfig.cacheDirectory, context)
            wrapFactoriesWithCache(factories, offlineCache, sourceConfig.resourceIdentifierCallback, true)
        } else if (cache != null) {
            wrapFactoriesWithCache(factories, cache, null, false)
        }
    }
}
