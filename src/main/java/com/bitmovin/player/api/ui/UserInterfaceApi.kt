package com.bitmovin.player.api.ui

/**
 * Fullscreen and picture-in-picture control of a player view.
 */
interface UserInterfaceApi {
    fun isFullscreen(): Boolean

    fun enterFullscreen()

    fun exitFullscreen()

    fun isPictureInPictureAvailable(): Boolean

    fun isPictureInPicture(): Boolean

    fun enterPictureInPicture()

    fun exitPictureInPicture()
}
