package com.bitmovin.player.api.casting

import com.bitmovin.player.api.source.SourceConfig

/**
 * Lets the app describe a source to the cast receiver; null keeps the default description.
 */
fun interface ConfigureMediaInfoCallback {
    fun onConfigure(sourceConfig: SourceConfig): GoogleCastMediaInfoConfig?
}
