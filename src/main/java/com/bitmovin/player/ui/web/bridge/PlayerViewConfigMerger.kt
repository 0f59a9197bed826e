/*
 * Builds a new PlayerViewConfig by copying the given one and, field by field, taking the
 * StyleConfig value wherever the config still equals a freshly constructed default. applyStyle
 * handles hideFirstFrame and scalingMode itself and hands the UI config to mergeUiConfig, which
 * passes the web UI asset locations on to mergeWebUi.
 */
package com.bitmovin.player.ui.web.bridge

import com.bitmovin.player.api.ui.PlayerViewConfig
import com.bitmovin.player.api.ui.ScalingMode
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.ui.UiConfig

/**
 * Merges styles from [StyleConfig] into [PlayerViewConfig].
 *
 * Properties from [PlayerViewConfig] that differ from the defaults take precedence over the ones from [StyleConfig].
 */
internal object PlayerViewConfigMerger {
    /**
     * Reference instance for detecting untouched fields; a field explicitly set to its default
     * value looks unset and will be replaced by the style's value.
     */
    private val defaults = PlayerViewConfig()

    fun applyStyle(
        config: PlayerViewConfig,
        styleConfig: StyleConfig?,
    ): PlayerViewConfig {
        if (styleConfig == null) {
            return config
        }

        return config.copy(
            uiConfig = mergeUiConfig(config.uiConfig, styleConfig),
            hideFirstFrame = if (config.hideFirstFrame == defaults.hideFirstFrame) {
                styleConfig.isHideFirstFrame
            } else {
                config.hideFirstFrame
            },
            scalingMode = if (config.scalingMode == defaults.scalingMode) {
                styleConfig.scalingMode
            } else {
                config.scalingMode
            },
        )
    }

    private fun mergeUiConfig(config: UiConfig, styleConfig: StyleConfig): UiConfig {
        // A style with the UI disabled overrides any UI config, even a WebUi one set explicitly in
        // config.
        if (!styleConfig.isUiEnabled) {
            return UiConfig.Disabled
        }

        // Branches on the type of the default UI config, not of config; when the default is
        // Disabled, config's UI is returned unchanged.
        return when (val defaultUiConfig = defaults.uiConfig) {
            is UiConfig.Disabled -> {
                config
            }

            is UiConfig.WebUi -> {
                mergeWebUi(config, styleConfig, defaultUiConfig)
            }
        }
    }

    private fun mergeWebUi(config: UiConfig, styleConfig: StyleConfig, defaultUiConfig: UiConfig.WebUi): UiConfig {
        // Only a WebUi config has locations to merge; a Disabled one passes through untouched.
        return when (config) {
            is UiConfig.WebUi -> {
                config.copy(
                    cssLocation = if (config.cssLocation == defaultUiConfig.cssLocation) {
                        styleConfig.playerUiCss
                    } else {
                        config.cssLocation
                    },
                    supplementalCssLocation = if (config.supplementalCssLocation == defaultUiConfig.supplementalCssLocation) {
                        styleConfig.supplementalPlayerUiCss
                    } else {
                        config.supplementalCssLocation
                    },
                    jsLocation = if (config.jsLocation == defaultUiConfig.jsLocation) {
                        styleConfig.playerUiJs
                    } else {
                        config.jsLocation
                    },
                )
            }

            is UiConfig.Disabled -> {
                config
            }
        }
    }
}
