package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.source2.toSource

internal object AdSourceFactory {
    // The source of the ad's media file (a manifest or a progressive file), null without one
    fun create(ad: LinearAd): Source? {
        val url = ad.mediaFileUrl ?: return null
        val sourceConfig = try {
            SourceConfig.fromUrl(url)
        } catch (e: IllegalArgumentException) {
            SourceConfig(url, SourceType.Progressive)
        }
        return sourceConfig.toSource()
    }
}
