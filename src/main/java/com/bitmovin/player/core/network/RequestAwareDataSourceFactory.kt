package com.bitmovin.player.core.network

import androidx.media3.datasource.DataSource
import com.bitmovin.player.api.network.HttpRequestType

/**
 * A [DataSource.Factory] that can make data sources for a given request type.
 */
interface RequestAwareDataSourceFactory : DataSource.Factory {
    fun createRequestDataSource(requestType: HttpRequestType): DataSource
}
