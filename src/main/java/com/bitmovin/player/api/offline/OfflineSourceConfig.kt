package com.bitmovin.player.api.offline

import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import java.io.File

/**
 * A source config that plays downloaded content from [cacheDirectory]; with [isRestrictToOffline]
 * only the downloaded tracks are played. Protected content keeps its [drmConfig] and plays with the
 * offline licence that [drmId] names.
 */
class OfflineSourceConfig(
    url: String,
    type: SourceType,
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    val isRestrictToOffline: Boolean,
    drmConfig: DrmConfig? = null,
) : SourceConfig(url, type, drmConfig = drmConfig) {
    var resourceIdentifierCallback: ResourceIdentifierCallback? = null
}
