/*
 * Builds HTTP data sources that wrap an upstream source in a TrackingHttpDataSource tagged with a
 * request type. The type is passed on to the upstream factory when that factory is a
 * RequestDataSourceFactory.
 */
package com.bitmovin.player.core.network

import androidx.media3.datasource.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType

/**
 * Makes [TrackingHttpDataSource]s, which report each load of [requestType] to the [closeListener].
 */
class MetricsHttpDataSourceFactory(
    private val requestType: HttpRequestType,
    private val upstreamFactory: HttpDataSource.Factory,
    private val closeListener: TrackingHttpDataSource.CloseListener?,
) : HttpDataSource.Factory, RequestAwareDataSourceFactory {
    /**
     * Uses the type given at construction.
     */
    override fun createDataSource(): HttpDataSource = createRequestDataSource(requestType)

    override fun createRequestDataSource(requestType: HttpRequestType): HttpDataSource {
        // Other factories get no type, so only the tracking wrapper knows it.
        val upstream = when (upstreamFactory) {
            is RequestDataSourceFactory -> upstreamFactory.createRequestDataSource(requestType)
            else -> upstreamFactory.createDataSource()
        }
        return TrackingHttpDataSource(requestType, upstream, closeListener)
    }

    override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): HttpDataSource.Factory {
        // Defaults go to the upstream factory, which makes the actual connections.
        upstreamFactory.setDefaultRequestProperties(defaultRequestProperties)
        return this
    }
}
