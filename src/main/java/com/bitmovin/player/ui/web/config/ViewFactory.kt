/*
 * Builds the handlers, views and helpers that sit around a PlayerView, so each collaborator comes
 * from one instance. Callers can pass the main-looper handler from createMainHandler into
 * createWebUi. That method gives the resulting WebUiManager the player view's own addView and
 * removeView as callbacks, so the manager attaches and detaches its view itself.
 */
package com.bitmovin.player.ui.web.config

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import androidx.media3.ui.AspectRatioFrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.vr.VrGlView
import com.bitmovin.player.ui.web.R
import com.bitmovin.player.ui.web.bridge.SurfaceSyncHelper
import com.bitmovin.player.ui.web.bridge.UiBinder
import com.bitmovin.player.ui.web.bridge.WebUiManager

internal class ViewFactory {
    fun createMainHandler() = Handler(Looper.getMainLooper())

    /**
     * Returns a helper only when the build SDK integer is exactly 34. On 33 or 35 it returns null,
     * and callers must handle that.
     */
    fun createSdk34Helper(): SurfaceSyncHelper? =
        if (EnvironmentUtil.getBuildSdkInt() == 34) {
            SurfaceSyncHelper()
        } else {
            null
        }

    /**
     * The manager takes the player view's context, and the player view itself serves as
     * userInterfaceApi.
     */
    fun createWebUi(
        playerView: PlayerView,
        uiEventEmitter: EventEmitter2,
        scopeProvider: ScopeProvider,
        mainHandler: Handler,
        focusOnReady: Boolean,
    ) = WebUiManager(
        context = playerView.context,
        userInterfaceApi = playerView,
        uiEventEmitter = uiEventEmitter,
        scopeProvider = scopeProvider,
        removeFromPlayerView = playerView::removeView,
        addToPlayerView = playerView::addView,
        mainHandler = mainHandler,
        focusOnReady = focusOnReady,
    )

    fun createWebView(context: Context) = WebView(context)

    fun createUiVisibilityController(
        scopeProvider: ScopeProvider,
        emitter: EventEmitter<*>?,
        setUiVisible: suspend (Boolean) -> Unit,
    ) = UiBinder(
        scopeProvider = scopeProvider,
        emitter = emitter,
        setUiVisible = setUiVisible,
    )

    fun createSurfaceView(
        context: Context?,
        player: Player?,
    ) = VrGlView(context, player)

    /**
     * Looks up the frame by id among the player view's descendants. If there is no such view, the
     * non-null assertion throws NullPointerException.
     */
    fun findContentFrame(playerView: PlayerView): AspectRatioFrameLayout = playerView.findViewById<AspectRatioFrameLayout>(R.id.bmp_content_frame)!!
}
