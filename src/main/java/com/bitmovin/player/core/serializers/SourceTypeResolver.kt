/*
 * Picks the url and SourceType of a source surrogate by checking its url fields in a fixed
 * priority order.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.source.SourceType

/**
 * Checks which of the url fields of a source surrogate is set and returns its value as the url,
 * together with the matching [SourceType].
 */
internal object SourceTypeResolver {
    fun resolve(source: SourceConfigSurrogateBase): Pair<String, SourceType> = resolveSource(source = source)

    private fun resolveSource(source: SourceConfigSurrogateBase): Pair<String, SourceType> {
        // Order decides ties: a surrogate with both dashUrl and hlsUrl set resolves to the dash
        // url with SourceType.Dash; with none set it throws NullPointerException.
        return when {
            source.dashUrl != null -> source.dashUrl!! to SourceType.Dash
            source.hlsUrl != null -> source.hlsUrl!! to SourceType.Hls
            source.smoothUrl != null -> source.smoothUrl!! to SourceType.Smooth
            source.progressiveUrl != null -> source.progressiveUrl!! to SourceType.Progressive
            else -> throw NullPointerException("No source != null found in $source")
        }
    }
}
