package com.bitmovin.player.core.cast

import android.content.Context
import androidx.mediarouter.media.MediaRouter
import com.bitmovin.player.base.internal.Disposable
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import java.lang.ref.WeakReference

/**
 * Starts and ends cast sessions. The session listener is registered with the session manager.
 * From the first castVideo on, a route callback keeps the discovery of cast devices running while
 * this handler lives.
 */
internal class CastSessionHandler(
    context: Context,
    private val castContext: CastContext,
    private val sessionListener: CastSessionListener,
) : Disposable {
    private val mediaRouter by lazy {
        MediaRouter.getInstance(context).also {
            it.addCallback(castContext.mergedSelector, RouteCallbackListener(this), MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        }
    }
    internal var isDisposed = false
        private set

    init {
        castContext.sessionManager.addSessionManagerListener(sessionListener)
    }

    val isCastAvailable: Boolean
        get() = castContext.castState != CastState.NO_DEVICES_AVAILABLE

    // Selects the first cast device found; the cast framework then starts the session on it.
    fun castVideo() {
        val selector = castContext.mergedSelector ?: return
        mediaRouter.routes.firstOrNull { !it.isDefault && it.matchesSelector(selector) }?.select()
    }

    fun castStop() {
        castContext.sessionManager.endCurrentSession(true)
    }

    override fun dispose() {
        castContext.sessionManager.removeSessionManagerListener(sessionListener)
        isDisposed = true
    }
}

internal fun WeakReference<CastSessionHandler>.isHandlerAlive(): Boolean = get()?.isDisposed == false
