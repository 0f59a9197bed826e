package com.bitmovin.vastclient.internal.macros

/**
 * Where a URL with macros is used.
 */
enum class MacroContext {
    TrackingPixel,
    VastRequestUrl,
}
