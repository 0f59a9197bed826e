/*
 * Answers remote control calls by handing cast start, stop and availability to the session
 * handler, while casting state comes from the store's connection state.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlApi
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.connection.isConnectedOrDisconnecting
import com.bitmovin.player.core.store.PlayerStateStore

/**
 * The player's [RemoteControlApi]: the cast state comes from the store's connection state.
 */
internal class RemoteControlHolder(
    private val store: PlayerStateStore,
    private val castSessionHandler: CastSessionHandler,
) : RemoteControlApi, Disposable {
    override val isCastAvailable: Boolean
        get() = castSessionHandler.isCastAvailable

    /**
     * A session that is still disconnecting counts as casting.
     */
    override val isCasting: Boolean
        get() = store.state.connectionState.value.isConnectedOrDisconnecting

    /**
     * True only in the Connecting state; unlike isCasting, it turns false once the connection is
     * made.
     */
    fun isConnecting(): Boolean = store.state.connectionState.value == ConnectionState.Connecting

    override fun castVideo() = castSessionHandler.castVideo()

    override fun castStop() = castSessionHandler.castStop()

    /**
     * Disposing removes the handler's session listener from the session manager, so the handler
     * stops hearing session changes.
     */
    override fun dispose() = castSessionHandler.dispose()
}
