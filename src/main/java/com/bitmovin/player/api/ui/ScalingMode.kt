package com.bitmovin.player.api.ui

/**
 * How the video is scaled into its view.
 */
enum class ScalingMode {
    Fit,
}
