/*
 * Owns a Media3 session built around a BitmovinSessionPlayer, which mirrors the given player on
 * the application looper.
 */
package com.bitmovin.player.media.session.a

import android.content.Context
import android.os.Looper
import androidx.media3.session.MediaSession
import com.bitmovin.player.api.Player

internal class MediaSessionWrapper(
    context: Context,
    applicationLooper: Looper,
    override val player: Player,
) : PlayerMediaSession {

    override var media3Session: MediaSession? = null

    init {
        media3Session = MediaSession.Builder(
            context,
            BitmovinSessionPlayer(player, applicationLooper),
        ).build()
    }

    override val isReleased: Boolean
        get() = media3Session == null

    /**
     * Clearing the reference after release makes isReleased return true and makes repeated calls
     * do nothing.
     */
    override fun release() {
        media3Session?.let {
            it.release()
            it.player.release()
        }
        media3Session = null
    }
}
