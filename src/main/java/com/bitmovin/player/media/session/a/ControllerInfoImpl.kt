/*
 * Carries just the library version reported by a media session controller.
 */
package com.bitmovin.player.media.session.a

import com.bitmovin.player.api.media.session.ControllerInfo

internal class ControllerInfoImpl(override val libraryVersion: Int) : ControllerInfo
