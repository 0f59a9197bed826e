package com.bitmovin.player.core.source;

import com.bitmovin.player.core.source2.PlaybackSource;

/**
 * A provider for data source factories.
 */
public interface DataSourceFactoryProvider {

    /**
     * Creates a data source factory for the given source
     *
     * @param mediaSource The source to create a factory for
     * @return A new instance of a DataSourceFactoryHolder
     */
    DataSourceFactoryHolder createDataSourceFactories(PlaybackSource source);
}
