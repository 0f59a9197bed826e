package com.bitmovin.player.core.source

import androidx.media3.datasource.DataSource

internal data class DataSourceFactoryHolder(
    /**
     * [DataSource.Factory] used to load manifests.
     */
    var manifestDataSourceFactory: DataSource.Factory,
    /**
     * [DataSource.Factory] used to load media files.
     */
    var dataDataSourceFactory: DataSource.Factory,
    /**
     * [DataSource.Factory] used to load HLS variant playlists.
     */
    var variantDataSourceFactory: DataSource.Factory?,
)
