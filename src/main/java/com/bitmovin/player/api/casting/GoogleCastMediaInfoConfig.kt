package com.bitmovin.player.api.casting

/**
 * How a source is described to the Google Cast receiver.
 */
data class GoogleCastMediaInfoConfig(
    val mediaType: GoogleCastMediaType = GoogleCastMediaType.Generic,
)
