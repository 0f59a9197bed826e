package com.bitmovin.player.api.offline

import com.bitmovin.player.api.source.SourceConfig

/**
 * Told about changes of offline content.
 */
interface OfflineContentManagerListener {
    fun onDrmLicenseUpdated(sourceConfig: SourceConfig)
}
