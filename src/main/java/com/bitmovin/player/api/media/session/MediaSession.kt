package com.bitmovin.player.api.media.session

import com.bitmovin.player.api.Player

/**
 * A wrapper for Media3 [MediaSession] that exposes only the necessary API to support MediaSession.
 */
interface MediaSession {
    /**
     * The player associated with this session.
     */
    val player: Player

    /**
     * Whether this session is released.
     */
    val isReleased: Boolean

    /**
     * Releases this session.
     */
    fun release()
}
