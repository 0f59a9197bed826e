/*
 * Builds ContentTypeRouterDataSources around upstream sources from the given factory, together
 * with the context and the transfer listener.
 */
package com.bitmovin.player.core.network

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import com.bitmovin.player.api.network.HttpRequestType

/**
 * Makes [ContentTypeRouterDataSource]s that load local URIs themselves and everything else through the
 * [upstreamFactory], reporting transfers to the [transferListener].
 */
class TrackingDataSourceFactory(
    private val context: Context,
    private val transferListener: TransferListener,
    private val upstreamFactory: DataSource.Factory,
) : RequestAwareDataSourceFactory {
    /**
     * Creates the upstream without a request type, even when the factory could take one.
     */
    override fun createDataSource(): DataSource =
        ContentTypeRouterDataSource(context, transferListener, upstreamFactory.createDataSource())

    override fun createRequestDataSource(requestType: HttpRequestType): DataSource {
        // A request-aware upstream factory receives the request type. Any other factory makes a
        // plain source, so the type is lost for it.
        val upstream = when (upstreamFactory) {
            is RequestAwareDataSourceFactory -> upstreamFactory.createRequestDataSource(requestType)
            else -> upstreamFactory.createDataSource()
        }
        return ContentTypeRouterDataSource(context, transferListener, upstream)
    }
}
