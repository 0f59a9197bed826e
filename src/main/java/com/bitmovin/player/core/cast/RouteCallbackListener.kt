/*
 * Listens to MediaRouter events on behalf of a CastSessionHandler that it holds only weakly. Every
 * provider or route event checks whether the handler is still alive. When isHandlerAlive reports
 * false, the listener unregisters itself from the router that delivered the event.
 */
package com.bitmovin.player.core.cast

import androidx.mediarouter.media.MediaRouter
import java.lang.ref.WeakReference

internal class RouteCallbackListener(
    handler: CastSessionHandler,
) : MediaRouter.Callback() {
    /**
     * A weak reference keeps this registered callback from holding the handler in memory.
     */
    private val handlerRef = WeakReference(handler)

    private fun removeIfHandlerGone(router: MediaRouter) {
        if (handlerRef.isHandlerAlive()) {
            return
        }

        // Removal happens only lazily, on the next router event after the handler is gone.
        router.removeCallback(this)
    }

    override fun onProviderAdded(
        router: MediaRouter,
        provider: MediaRouter.ProviderInfo,
    ) {
        removeIfHandlerGone(router)
    }

    override fun onProviderChanged(
        router: MediaRouter,
        provider: MediaRouter.ProviderInfo,
    ) {
        removeIfHandlerGone(router)
    }

    override fun onProviderRemoved(
        router: MediaRouter,
        provider: MediaRouter.ProviderInfo,
    ) {
        removeIfHandlerGone(router)
    }

    override fun onRouteAdded(
        router: MediaRouter,
        info: MediaRouter.RouteInfo,
    ) {
        removeIfHandlerGone(router)
    }

    override fun onRouteChanged(
        router: MediaRouter,
        info: MediaRouter.RouteInfo,
    ) {
        removeIfHandlerGone(router)
    }

    override fun onRouteRemoved(
        router: MediaRouter,
        info: MediaRouter.RouteInfo,
    ) {
        removeIfHandlerGone(router)
    }
}
