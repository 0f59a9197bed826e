package com.bitmovin.player.api.advertising.vast.macro

/**
 * Where a VAST macro is resolved.
 */
enum class VastMacroScope {
    TrackingPixel,
    RequestUri,
}
