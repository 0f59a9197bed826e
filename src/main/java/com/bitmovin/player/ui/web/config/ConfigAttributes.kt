package com.bitmovin.player.ui.web.config

/**
 * Holds optional configuration attributes read from the PlayerView XML attributes.
 */
internal data class ConfigAttributes(
    val isAutoplayEnabled: Boolean?,
    val isTimeShiftEnabled: Boolean?,
    val isMuted: Boolean?,
    val playerUiCss: String?,
    val playerUiJs: String?,
    val supplementalPlayerUiCss: String?,
)
