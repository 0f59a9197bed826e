package com.bitmovin.player.media.session.a

import com.bitmovin.player.api.media.session.MediaSession

/**
 * A [MediaSession] made by the factory method or builder: it holds the Media3 session that mirrors
 * its player, or null once released.
 */
interface PlayerMediaSession : MediaSession {
    var media3Session: androidx.media3.session.MediaSession?
}
