package com.bitmovin.player.core.offline

import androidx.media3.datasource.DataSpec
import com.bitmovin.player.api.offline.ResourceIdentifierCallback

/**
 * Makes the cache keys of downloaded resources from a [ResourceIdentifierCallback].
 */
internal object CacheKeyAdapter {
    fun createCacheKeyFunction(callback: ResourceIdentifierCallback): (DataSpec) -> String =
        { dataSpec -> dataSpec.key ?: callback.provideIdentifier(dataSpec.uri) }
}
