package com.bitmovin.player.core.framework

/**
 * Checks at runtime whether React Native classes are present by trying to load them by name, like
 * [com.bitmovin.player.core.flutter.FlutterDetector] does for Flutter.
 */
internal object ReactNativeDetector {
    // True when the player's React Native package (its resource class) can be loaded.
    fun hasPlayerPlugin(): Boolean = canLoad("com.bitmovin.player.reactnative.R")

    // True when the React Native root view class can be loaded.
    fun hasReactView(): Boolean = canLoad("com.facebook.react.ReactRootView")

    private fun canLoad(className: String): Boolean = runCatching { Class.forName(className) }.isSuccess
}
