/*
 * Holds a context, application looper and player, and passes them to the MediaSession factory
 * function; each build() call returns a new session.
 */
package com.bitmovin.player.api.media.session

import android.content.Context
import android.os.Looper
import com.bitmovin.player.api.Player

class MediaSessionBuilder(
    private val context: Context,
    private val applicationLooper: Looper,
    private val player: Player,
) {
    fun build(): MediaSession = MediaSession(context, applicationLooper, player)
}
