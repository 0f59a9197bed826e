package com.bitmovin.player.api.ui

/**
 * Styling of the player UI: whether the web UI is shown and where its CSS and JS files are.
 */
data class StyleConfig(
    val isUiEnabled: Boolean = true,
    val playerUiCss: String = "file:///android_asset/bitmovinplayer-ui.css",
    val supplementalPlayerUiCss: String? = null,
    val playerUiJs: String = "file:///android_asset/bitmovinplayer-ui.js",
    val isHideFirstFrame: Boolean = false,
    val scalingMode: ScalingMode = ScalingMode.Fit,
)
