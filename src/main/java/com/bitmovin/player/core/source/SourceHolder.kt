package com.bitmovin.player.core.source

import com.bitmovin.player.core.source2.PlaybackSource

/**
 * Holds the player source whose loads the data sources make.
 */
internal class SourceHolder(val source: PlaybackSource)
