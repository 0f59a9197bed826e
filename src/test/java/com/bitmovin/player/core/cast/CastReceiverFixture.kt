package com.bitmovin.player.core.cast

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.core.events.CastEventEmitter
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.store.PlayerStateStore
import com.google.android.gms.cast.framework.CastContext
import org.junit.After
import org.robolectric.RuntimeEnvironment

/**
 * The player's side of a cast session on the receiver stand-in, joined as the player joins it: the
 * session handler with its listener on [store], and the controller of the receiver's state.
 */
internal abstract class CastReceiverFixture<S : PlayerStateStore>(protected val store: S) {
    protected val mainHandler = Handler(Looper.getMainLooper())
    protected val castContext: CastContext = CastContext.getSharedInstance(RuntimeEnvironment.getApplication())
    protected val eventEmitter = PlayerEventEmitter(mainHandler)
    protected val castEventEmitter = CastEventEmitter(mainHandler)
    private val sessionHandler = CastSessionHandler(
        RuntimeEnvironment.getApplication(),
        castContext,
        CastSessionListener2(store, eventEmitter, castEventEmitter),
    )
    protected val castController = CastController(castContext, PlaylistStateAggregator(), castEventEmitter, eventEmitter, mainHandler)

    @After
    fun disposeCast() {
        castController.dispose()
        sessionHandler.dispose()
        CastContext.reset()
    }
}
