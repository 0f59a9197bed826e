/*
 * Callbacks for offline content changes; each names the SourceConfig it concerns, and the
 * option-carrying ones pass OfflineContentOptions.
 */
package com.bitmovin.player.api.offline

import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.source.SourceConfig

/**
 * Told about changes of offline content.
 */
interface OfflineContentManagerListener {
    fun onDrmLicenseUpdated(sourceConfig: SourceConfig)

    /**
     * OfflineContentManager.getOptions returns Unit, so the options reach the app through a
     * callback such as this.
     */
    fun onOptionsAvailable(sourceConfig: SourceConfig, options: OfflineContentOptions)

    fun onProgress(sourceConfig: SourceConfig, progress: Float)

    fun onCompleted(sourceConfig: SourceConfig, options: OfflineContentOptions)

    fun onSuspended(sourceConfig: SourceConfig)

    fun onResumed(sourceConfig: SourceConfig)
}
