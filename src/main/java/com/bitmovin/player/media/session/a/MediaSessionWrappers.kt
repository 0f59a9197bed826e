/*
 * Casts a public MediaSession to the internal PlayerMediaSession, and rejects instances not
 * created through the factory method or builder.
 */
package com.bitmovin.player.media.session.a

import com.bitmovin.player.api.media.session.MediaSession

fun MediaSession.toSessionWrapper(): PlayerMediaSession {
    if (this !is PlayerMediaSession) {
        throw IllegalArgumentException(
            "Use the `MediaSession` factory method or `MediaSessionBuilder` to create a `MediaSession`.",
        )
    }

    return this
}
