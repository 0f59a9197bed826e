// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture is never loaded here.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
    @JvmStatic
    var fabricEnabled: Boolean = false
        private set
}
