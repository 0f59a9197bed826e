/*
 * Wraps a DefaultDrmSessionManager and forwards every call to it. It also records each session it
 * hands out and takes one extra reference on that session. Because of that reference, a session
 * stays open after its user releases its own. releaseSessions drops all the extra references and
 * then releases the delegate.
 */
package com.bitmovin.player.core.drm3

import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager

internal class TrackingDrmSessionManager(private val delegate: DefaultDrmSessionManager) : DrmSessionManager {
    private val sessions = mutableListOf<DrmSession>()

    override fun acquireSession(eventDispatcher: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSession? {
        return delegate.acquireSession(eventDispatcher, format)?.also {
            // This acquire must be balanced by the release(null) in releaseSessions, or the
            // session is never closed.
            it.acquire(eventDispatcher)
            sessions.add(it)
        }
    }

    override fun getCryptoType(format: Format): Int = delegate.getCryptoType(format)

    override fun prepare() {
        delegate.prepare()
    }

    override fun release() {
        delegate.release()
    }

    override fun setPlayer(playbackLooper: Looper, playerId: PlayerId) {
        delegate.setPlayer(playbackLooper, playerId)
    }

    fun releaseSessions() {
        // A session handed out twice appears twice in the list, so it is released once for each
        // extra reference.
        sessions.forEach { session ->
            session.release(null)
        }
        sessions.clear()

        release()
    }
}
