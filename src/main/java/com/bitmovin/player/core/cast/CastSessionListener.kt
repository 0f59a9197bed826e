/*
 * Adapts the generic SessionManagerListener<Session> callbacks into hooks typed to CastSession.
 * Each override casts the incoming session to CastSession and forwards to the matching open
 * method, passing the error, reason, session ID or suspension flag on unchanged. Every hook has an
 * empty default body, so a subclass overrides only the session stages it needs.
 */
package com.bitmovin.player.core.cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener

internal abstract class CastSessionListener : SessionManagerListener<Session> {
    open fun onCastSessionEnded(castSession: CastSession, error: Int) {}
    open fun onCastSessionResumeFailed(castSession: CastSession, error: Int) {}
    open fun onCastSessionStartFailed(castSession: CastSession, error: Int) {}
    open fun onCastSessionSuspended(castSession: CastSession, reason: Int) {}
    open fun onCastSessionEnding(castSession: CastSession) {}
    open fun onCastSessionStarting(castSession: CastSession) {}
    open fun onCastSessionStarted(castSession: CastSession, sessionId: String) {}
    open fun onCastSessionResumed(castSession: CastSession, wasSuspended: Boolean) {}
    open fun onCastSessionResuming(castSession: CastSession, sessionId: String) {}

    /**
     * These casts throw ClassCastException if a session that is not a CastSession is ever
     * delivered, since the listener accepts the base Session type.
     */
    override fun onSessionEnded(session: Session, error: Int) = onCastSessionEnded(session as CastSession, error)
    override fun onSessionEnding(session: Session) = onCastSessionEnding(session as CastSession)
    override fun onSessionResumeFailed(session: Session, error: Int) = onCastSessionResumeFailed(session as CastSession, error)
    override fun onSessionResumed(session: Session, wasSuspended: Boolean) = onCastSessionResumed(session as CastSession, wasSuspended)
    override fun onSessionResuming(session: Session, sessionId: String) = onCastSessionResuming(session as CastSession, sessionId)
    override fun onSessionStartFailed(session: Session, error: Int) = onCastSessionStartFailed(session as CastSession, error)
    override fun onSessionStarting(session: Session) = onCastSessionStarting(session as CastSession)
    override fun onSessionStarted(session: Session, sessionId: String) = onCastSessionStarted(session as CastSession, sessionId)
    override fun onSessionSuspended(session: Session, reason: Int) = onCastSessionSuspended(session as CastSession, reason)
}
