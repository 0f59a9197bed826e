package com.bitmovin.player.api.media.session

/**
 * Information about a controller.
 */
interface ControllerInfo {
    /*
     * Returns the interface version of the controller.
     */
    val libraryVersion: Int
}
