package com.bitmovin.player.ui.web.bridge

/**
 * The calls the web UI page makes once it is loaded, and the sizes of its bars.
 */
internal interface UiEventListener {
    fun uiReady()

    fun onUnsupportedUiVersionDetected()

    fun onUiManagerInitializationError(error: String)

    fun setUiSizes(uiTop: Double, uiBottom: Double)
}
