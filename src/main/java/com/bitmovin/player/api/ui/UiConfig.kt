package com.bitmovin.player.api.ui

/**
 * The UI of a player view: none, or the web UI.
 */
sealed class UiConfig {
    object Disabled : UiConfig()

    /**
     * The web UI, loaded from [cssLocation] and [jsLocation]. [customOptions] is a JSON string
     * handed to the UI as is.
     */
    data class WebUi(
        val cssLocation: String = "file:///android_asset/bitmovinplayer-ui.css",
        val supplementalCssLocation: String? = null,
        val jsLocation: String = "file:///android_asset/bitmovinplayer-ui.js",
        val customOptions: String? = null,
        val playbackSpeedSelectionEnabled: Boolean = false,
        val forceSubtitlesIntoViewContainer: Boolean = false,
        val variant: Variant = Variant(""),
    ) : UiConfig() {
        /**
         * The UI layout, named by the JS function that builds its UI manager; an empty name
         * leaves the choice to the UI.
         */
        data class Variant(val uiManagerFactoryFunction: String)
    }
}
