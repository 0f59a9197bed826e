package com.bitmovin.player.core.source;

import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * A provider for media source factories.
 */
public interface MediaSourceFactoryProvider {

    /**
     * Creates a media source factory from the data source factory.
     *
     * @param dataSourceFactoryHolder The data source factory to create the media source factory from
     * @return A new instance of the media source factory
     */
    SsMediaSource.Factory createSmoothStreamingFactory(DataSourceFactoryHolder dataSourceFactoryHolder);

    /**
    * Creates a progressive media source factory.
    *
    * @param dataSourceFactoryHolder The data source factory to create the media source factory from
    * @return A new instance of the media source factory
    */
    ProgressiveMediaSource.Factory createProgressiveFactory(DataSourceFactoryHolder dataSourceFactoryHolder);

    /**
    * Creates a HLS media source factory from the data source factory.
    *
    * @param dataSourceFactoryHolder The data source factory to create the media source factory from
    * @return A new instance of the media source factory
    */
     HlsMediaSource.Factory createHlsFactory(DataSourceFactoryHolder dataSourceFactoryHolder);

    /**
    * Creates a DASH media source factory from the data source factory.
    *
    * @param dataSourceFactoryHolder The data source factory to create the media source factory from
    * @return A new instance of the media source factory
    */
    DashMediaSource.Factory createDashFactory(DataSourceFactoryHolder dataSourceFactoryHolder);
}
