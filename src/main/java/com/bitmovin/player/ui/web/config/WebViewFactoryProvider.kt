/*
 * Builds and returns a new ViewFactory on every call to provideFactory.
 */
package com.bitmovin.player.ui.web.config

internal object WebViewFactoryProvider {
    fun provideFactory(): ViewFactory = ViewFactory()
}
