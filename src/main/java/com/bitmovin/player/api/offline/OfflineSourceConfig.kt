package com.bitmovin.player.api.offline

import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import java.io.File

/**
 * A source config that plays downloaded content from [cacheDirectory]; with [isRestrictToOffline]
 * only the downloaded tracks are played.
 */
class OfflineSourceConfig(
    url: String,
    type: SourceType,
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    val isRestrictToOffline: Boolean,
) : SourceConfig(url, type) {
    var resourceIdentifierCallback: ResourceIdentifierCallback? = null
}
