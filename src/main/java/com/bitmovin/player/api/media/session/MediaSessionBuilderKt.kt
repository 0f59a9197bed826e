/*
 * A factory function named like the interface it returns, so Kotlin callers write
 * MediaSession(...) and get a new MediaSessionWrapper each call.
 */
@file:JvmName("MediaSessionBuilderKt")

package com.bitmovin.player.api.media.session

import android.content.Context
import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.media.session.a.MediaSessionWrapper

fun MediaSession(
    context: Context,
    applicationLooper: Looper,
    player: Player,
): MediaSession {
    return MediaSessionWrapper(context, applicationLooper, player)
}
