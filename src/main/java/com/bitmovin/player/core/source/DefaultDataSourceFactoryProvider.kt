/*
 * Builds the data source factories used to fetch one playback source. A single HTTP base factory
 * is layered with request-type tagging, metrics and tracking wrappers to form separate chains for
 * the manifest, the media data and, for HLS only, the variant playlists. The shared bandwidth
 * meter is reconfigured from the player config on every call before the chains are built. The
 * finished holder is then handed to DataSourceConfigurator, which may replace its factories with
 * cache-backed ones.
 */
package com.bitmovin.player.core.source

import android.content.Context
import androidx.media3.common.util.Util
import androidx.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.AppResources as R
import com.bitmovin.player.core.network.ConfigurableHttpDataSourceFactory
import com.bitmovin.player.core.network.ManualBandwidthMeter
import com.bitmovin.player.core.network.MetricsHttpDataSourceFactory
import com.bitmovin.player.core.network.RequestDataSourceFactory
import com.bitmovin.player.core.network.TrackingDataSourceFactory
import com.bitmovin.player.core.network.TrackingHttpDataSource
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.PlaybackSource

internal class DefaultDataSourceFactoryProvider(
    private val context: Context,
    private val configService: ConfigService,
    private val bandwidthMeter: ManualBandwidthMeter,
) : DataSourceFactoryProvider {
    override fun createDataSourceFactories(source: PlaybackSource): DataSourceFactoryHolder {
        val playerConfig = configService.playerConfig
        // This runs on each call, so the meter's bitrate estimate is reset to the configured
        // override, or to 1,000,000 when the override is absent or negative, whenever factories
        // are created for a source.
        DataSourceConfigurator.configureBandwidthMeter(bandwidthMeter, playerConfig)
        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))

        // The source is wrapped once here, and every DataSourceCallback created below receives
        // this same holder.
        val sourceHolder = SourceHolder(source)
        val baseDataSourceFactory = ConfigurableHttpDataSourceFactory(
            userAgent,
            bandwidthMeter,
            8000,
            8000,
            false,
            true,
            DataSourceCallback(sourceHolder),
        )

        // getRequestType maps Dash, Hls and Smooth to their manifest request types and any other
        // type to Unknown. For example, an HLS source tags its manifest requests as
        // ManifestHlsMaster.
        val manifestRequestDataSourceFactory = RequestDataSourceFactory(
            DataSourceConfigurator.getRequestType(source.config),
            baseDataSourceFactory,
            playerConfig.networkConfig,
            DataSourceCallback(sourceHolder),
        )

        val manifestDataSourceFactory = TrackingDataSourceFactory(
            context,
            bandwidthMeter,
            createHttpDataSource(
                DataSourceConfigurator.getRequestType(source.config),
                manifestRequestDataSourceFactory,
                createDownloadListener(source.eventEmitter),
            ),
        )

        // Segment and file requests use this chain tagged Unknown. It is built on the same base
        // factory as the manifest chain.
        val requestDataSourceFactory = RequestDataSourceFactory(
            HttpRequestType.Unknown,
            baseDataSourceFactory,
            playerConfig.networkConfig,
            DataSourceCallback(sourceHolder),
        )

        val dataDataSourceFactory = TrackingDataSourceFactory(
            context,
            bandwidthMeter,
            createHttpDataSource(
                HttpRequestType.Unknown,
                requestDataSourceFactory,
                createDownloadListener(source.eventEmitter),
            ),
        )
        // Only HLS gets a separate variant playlist chain, tagged ManifestHlsVariant. Other types
        // leave the holder's variant factory null, and the cache wrapping skips a null factory.
        val variantDataSourceFactory = if (source.config.type == SourceType.Hls) {
            TrackingDataSourceFactory(
                context,
                bandwidthMeter,
                createHttpDataSource(
                    HttpRequestType.ManifestHlsVariant,
                    RequestDataSourceFactory(
                        HttpRequestType.ManifestHlsVariant,
                        baseDataSourceFactory,
                        playerConfig.networkConfig,
                        DataSourceCallback(sourceHolder),
                    ),
                    createDownloadListener(source.eventEmitter),
                ),
            )
        } else {
            null
        }

        val factoryHolder = DataSourceFactoryHolder(
            manifestDataSourceFactory,
            dataDataSourceFactory,
            variantDataSourceFactory,
        )

        // For an OfflineSourceConfig this value is ignored, and the source's own cache directory
        // is used read-only. Otherwise a non-null cache wraps every chain for both reading and
        // writing, and null leaves the chains unwrapped.
        val cache = playerConfig.tweaksConfig.exoPlayerCache
        DataSourceConfigurator.configureDataSources(factoryHolder, source.config, cache, context)
        return factoryHolder
    }

    /**
     * This adds the metrics layer to each chain. Callers pass the same request type they gave the
     * inner RequestDataSourceFactory, so both layers report matching types.
     */
    fun createHttpDataSource(
        httpRequestType: HttpRequestType,
        customizableDataSourceFactory: HttpDataSource.Factory,
        metricCallback: TrackingHttpDataSource.CloseListener,
    ): MetricsHttpDataSourceFactory =
        MetricsHttpDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback)
}
