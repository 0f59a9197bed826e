/*
 * Checks PlayerViewConfigMerger.applyStyle: a StyleConfig's CSS locations and hide-first-frame
 * flag fill a PlayerViewConfig whose WebUi leaves them at their defaults, while the view config's
 * own JS location is kept over the style's. A style with isUiEnabled set to false is expected to
 * yield UiConfig.Disabled, and a null style to return the view config unchanged.
 */
package com.bitmovin.player.ui.web.bridge

import com.bitmovin.player.api.ui.PlayerViewConfig
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.ui.UiConfig
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayerViewConfigMergerTest {
    private val style = StyleConfig(
        playerUiCss = "file:///android_asset/style.css",
        supplementalPlayerUiCss = "file:///android_asset/extra.css",
        playerUiJs = "file:///android_asset/style.js",
        isHideFirstFrame = true,
    )

    @Test
    fun `the style fills what the view config leaves at its defaults, and a disabled UI wins`() {
        // Only the JS location is set, so the expected result keeps view.js rather than the
        // style's style.js.
        val viewConfig = PlayerViewConfig(uiConfig = UiConfig.WebUi(jsLocation = "file:///android_asset/view.js"))

        assertEquals(
            PlayerViewConfig(
                uiConfig = UiConfig.WebUi(
                    cssLocation = "file:///android_asset/style.css",
                    supplementalCssLocation = "file:///android_asset/extra.css",
                    jsLocation = "file:///android_asset/view.js",
                ),
                hideFirstFrame = true,
            ),
            PlayerViewConfigMerger.applyStyle(viewConfig, style),
        )
        assertEquals(UiConfig.Disabled, PlayerViewConfigMerger.applyStyle(viewConfig, style.copy(isUiEnabled = false)).uiConfig)
        assertEquals(viewConfig, PlayerViewConfigMerger.applyStyle(viewConfig, null))
    }
}
