/*
 * Builds HTTP data sources that wrap a fresh upstream source in a PreprocessingHttpDataSource,
 * together with the request type, the network config (possibly null) and the warning callback.
 */
package com.bitmovin.player.core.network

import androidx.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.core.storage.WarningCallback

/**
 * Makes [PreprocessingHttpDataSource]s, which hand each request of [requestType] to the callbacks of the
 * [networkConfig].
 */
class RequestDataSourceFactory(
    private val requestType: HttpRequestType,
    private val upstreamFactory: HttpDataSource.Factory,
    private val networkConfig: NetworkConfig?,
    private val warningCallback: WarningCallback,
) : HttpDataSource.Factory, RequestAwareDataSourceFactory {
    /**
     * Without an explicit type, the type given at construction is used.
     */
    override fun createDataSource(): HttpDataSource = createRequestDataSource(requestType)

    /**
     * The upstream factory is not told the request type; only the wrapper carries it.
     */
    override fun createRequestDataSource(requestType: HttpRequestType): HttpDataSource =
        PreprocessingHttpDataSource(requestType, upstreamFactory.createDataSource(), networkConfig, warningCallback)

    override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): HttpDataSource.Factory {
        upstreamFactory.setDefaultRequestProperties(defaultRequestProperties)
        return this
    }
}
