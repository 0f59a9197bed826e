/*
 * Turns the HLS loader's numeric data type into an HttpRequestType and passes it to a
 * RequestAwareDataSourceFactory. A wrapped factory of any other kind gets a plain createDataSource
 * call, and the data type is dropped.
 */
package com.bitmovin.player.core.hls

import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.network.RequestAwareDataSourceFactory

internal class RequestTypeDataSourceFactory(private val dataSourceFactory: DataSource.Factory) : HlsDataSourceFactory {
    override fun createDataSource(dataType: Int): DataSource {
        when (dataSourceFactory) {
            is RequestAwareDataSourceFactory -> {
                val requestType = when (dataType) {
                    C.DATA_TYPE_UNKNOWN -> HttpRequestType.Unknown
                    // Plain media segments map to Unknown, so only the three custom data types
                    // below yield a media-specific request type. Unlisted values also fall through
                    // to Unknown.
                    C.DATA_TYPE_MEDIA -> HttpRequestType.Unknown
                    C.DATA_TYPE_DRM -> HttpRequestType.KeyHlsAes
                    // Custom data types mapped to specific media request types
                    C.DATA_TYPE_CUSTOM_BASE + 1 -> HttpRequestType.MediaVideo
                    C.DATA_TYPE_CUSTOM_BASE + 2 -> HttpRequestType.MediaAudio
                    C.DATA_TYPE_CUSTOM_BASE + 3 -> HttpRequestType.MediaSubtitles
                    else -> HttpRequestType.Unknown
                }
                return dataSourceFactory.createRequestDataSource(requestType)
            }
            else -> return dataSourceFactory.createDataSource()
        }
    }
}
