/*
 * Walks from the cast context down to its current session, then to that session's remote media
 * client, then to the client's media queue. Each step gives null when the step before it is
 * absent.
 */
package com.bitmovin.player.core.cast

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import kotlin.math.roundToInt

internal object CastContextHelper {
    fun getCurrentSession(castContext: CastContext): CastSession? = castContext.sessionManager.currentCastSession

    fun getRemoteMediaClient(castContext: CastContext): RemoteMediaClient? = getCurrentSession(castContext)?.remoteMediaClient

    fun getMediaQueue(castContext: CastContext): MediaQueue? = getRemoteMediaClient(castContext)?.mediaQueue
}

/**
 * Shorthand for the same current-session lookup, called on the context itself.
 */
internal fun CastContext.getSession(): CastSession? = CastContextHelper.getCurrentSession(this)

// The session's volume (0.0 to 1.0) in percent.
internal fun CastSession.readVolume(): Int = (volume * 100).roundToInt()
