package com.bitmovin.player.offline

import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig

/**
 * Downloadable content: the [sourceConfig] it plays, stored under [rootFolder] in the folder of [contentID].
 */
class OfflineContent(
    val sourceConfig: SourceConfig,
    val rootFolder: String,
    val contentID: String,
    val resourceIdentifierCallback: ResourceIdentifierCallback? = null,
)
