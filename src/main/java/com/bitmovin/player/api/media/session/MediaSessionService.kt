/*
 * Adapts Media3's session service so subclasses deal only with the player's own MediaSession and
 * ControllerInfo types. Media3 calls the final onGetSession with its controller info. That info is
 * reduced to the controller version and passed to the abstract overload, and the session returned
 * is unwrapped to its Media3 session. addSession, removeSession and isSessionAdded unwrap the
 * session the same way and call the Media3 methods of the same name.
 */
package com.bitmovin.player.api.media.session

import androidx.media3.session.MediaSession as M3MediaSession
import androidx.media3.session.MediaSession.ControllerInfo as M3ControllerInfo
import androidx.media3.session.MediaSessionService as M3MediaSessionService
import com.bitmovin.player.media.session.a.ControllerInfoImpl
import com.bitmovin.player.media.session.a.toSessionWrapper

/**
 * A wrapper for Media3 [MediaSessionService] that exposes only the necessary API to support MediaSession.
 */
abstract class MediaSessionService : M3MediaSessionService() {
    /**
     * Returning null here makes the Media3 override return null as well.
     */
    abstract fun onGetSession(controllerInfo: ControllerInfo): MediaSession?

    final override fun onGetSession(controllerInfo: M3ControllerInfo): M3MediaSession? {
        val session = onGetSession(ControllerInfoImpl(controllerInfo.controllerVersion))

        return session?.toSessionWrapper()?.media3Session
    }

    fun addSession(session: MediaSession) {
        if (isSessionAdded(session)) {
            return
        }

        val m3Session = session.toSessionWrapper().media3Session
        
        m3Session?.let {
            addSession(it)
        }
    }

    fun removeSession(session: MediaSession) {
        if (!isSessionAdded(session)) {
            return
        }

        val m3Session = session.toSessionWrapper().media3Session
        m3Session?.let {
            removeSession(it)
        }
    }

    fun isSessionAdded(session: MediaSession): Boolean {
        // A wrapper without a Media3 session counts as not added, so add and remove do nothing for
        // it.
        return session.toSessionWrapper()
            .media3Session?.let { isSessionAdded(it) }
            ?: false
    }
}
