package com.bitmovin.player.ui

import android.webkit.WebView

/**
 * Exchanges custom messages with the web UI: [javascriptInterface] is offered to the page as
 * "BMPCustomMessageHandler", and the handler gets the web view to send messages to the page.
 */
interface CustomMessageHandler {
    val javascriptInterface: Any?

    fun setWebView(webView: WebView)
}
