/*
 * Checks that PlaybackSyncController writes the local provider's time into the store, switches to
 * CastPlaybackTimeProvider while a cast session plays, and goes back to the local time once the
 * session ends. The fixture supplies the store, the cast context and the cast controller, and the
 * test drives the receiver's media client directly.
 */
package com.bitmovin.player.core.timeshift

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.cast.CastReceiverFixture
import com.bitmovin.player.core.cast.ContentIdFilter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.google.android.gms.cast.MediaLoadRequestData
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
internal class CastPlaybackTimeProviderTest : CastReceiverFixture<DefaultStateStore>(
    DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()),
) {
    /**
     * Always 1.0 s, so any other value in the store has to come from the receiver.
     */
    private val localTime = object : TimeProvider {
        override val currentTime = 1.0
        override fun getBufferedTime() = 0.0
        override fun getForwardBuffer() = 0.0
        override fun dispose() = Unit
    }
    /**
     * Kept in a field so that tearDown can dispose it.
     */
    private val timeSync = PlaybackSyncController(ScopeProvider.create(), store, localTime, CastPlaybackTimeProvider(castController))

    @After
    fun tearDown() {
        timeSync.dispose()
    }

    @Test
    fun `while casting the player's time comes from the receiver, and from the device again after the session`() {
        // Each check first runs 30 ms of the main looper's clock so the controller can push a new
        // time into the store.
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS)
        assertEquals(1.0, store.playbackState.time.value, 0.0)

        val session = castContext.sessionManager.startSession("TV")
        val media = ContentIdFilter(SourceConfig("https://cdn.example/a.m3u8", SourceType.Hls), RemoteControlConfig()).createMediaInfo()
        session.remoteMediaClient.load(MediaLoadRequestData.Builder().setMediaInfo(media).setAutoplay(true).build())
        ShadowLooper.idleMainLooper()
        // Moves the receiver 7,500 ms ahead, which is read back as 7.5 s within 0.01.
        session.remoteMediaClient.advance(7_500)
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS)
        assertEquals(7.5, store.playbackState.time.value, 0.01)

        // Ending the session hands the time back to the local provider's 1.0.
        castContext.sessionManager.endCurrentSession(true)
        ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS)
        assertEquals(1.0, store.playbackState.time.value, 0.0)
    }
}
