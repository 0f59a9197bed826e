package com.bitmovin.player.core.cast

import android.os.Looper
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.coroutines.DefaultScopeProvider
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.connection.VolumeState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.PlayerAction2
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.event.PrivateCastEvent
import com.google.android.gms.cast.MediaLoadRequestData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
internal class CastReceiverTest : CastReceiverFixture<DefaultPlayerStateStore>(
    DefaultPlayerStateStore(RegistryImpl(), PlayerStore()),
) {
    /**
     * These field initializers run after the fixture's, so castContext and both emitters already
     * exist here.
     */
    private val messagingService = CastSession2(castContext, eventEmitter, castEventEmitter, castController)
    private val sessionController = CastSessionController(DefaultScopeProvider(), store, eventEmitter, castContext)
    private val states = mutableListOf<PlayerState>()
    private val session = castContext.sessionManager.startSession("TV")

    /**
     * The subscription is made before the load, so the states reported for the load are captured
     * too.
     */
    init {
        messagingService.on(PrivateCastEvent.PlayerState::class) { states += it.playerState }
        val media = ContentIdFilter(SourceConfig("https://cdn.example/a.m3u8", SourceType.Hls), RemoteControlConfig()).createMediaInfo()
        session.remoteMediaClient.load(MediaLoadRequestData.Builder().setMediaInfo(media).setAutoplay(true).build())
    }

    @After
    fun tearDown() {
        sessionController.dispose()
        messagingService.dispose()
    }

    @Test
    fun `the receiver's status, progress and channel messages come back as the cast player state`() {
        val client = session.remoteMediaClient
        // Moves the receiver's playback forward by 5_000, which the assertion below reads back as
        // a currentTime of 5.0.
        client.advance(5_000)
        client.pause()
        // A custom message on the player's namespace that carries time-shift values and a count of
        // dropped frames.
        session.receiveMessage(
            CastSession2.NAMESPACE,
            """{"jvmType":"playerState","timeShift":-3.0,"maxTimeShift":-60.0,"droppedFrames":2}""",
        )
        client.finish()
        // Runs the delivered callbacks before any of the states are inspected.
        shadowOf(Looper.getMainLooper()).idle()

        // The first state is a playing one because the media was loaded with autoplay.
        assertEquals(true, states.first().isPlaying)
        assertEquals(5.0, states.first { it.currentTime > 0 }.currentTime, 0.01)
        assertEquals(true, states.first { it.isPaused }.isReady)
        // The values from the custom message end up in the controller's playerState rather than
        // only in the emitted states.
        assertEquals(-3.0, castController.playerState.timeShift, 0.0)
        assertEquals(-60.0, castController.playerState.maxTimeShift, 0.0)
        // hasEnded follows from the finish call on the client.
        assertEquals(true, castController.playerState.hasEnded)
    }

    @Test
    fun `time shift, speed and source switches go to the receiver on the custom channel`() {
        messagingService.timeShift(-10.0)
        messagingService.setPlaybackSpeed(2f)
        shadowOf(Looper.getMainLooper()).idle()

        // Commands are sent in call order, as JSON with a jvmType field. The Float 2f is written
        // as 2.0.
        assertEquals(
            listOf("""{"jvmType":"timeShift","offset":-10.0}""", """{"jvmType":"setPlaybackSpeed","speed":2.0}"""),
            session.sentMessages,
        )
    }

    @Test
    fun `volume and mute follow the receiver device and the player's store`() {
        val events = mutableListOf<String>()
        eventEmitter.on(PlayerEvent.Muted::class) { events += "muted" }
        eventEmitter.on(PlayerEvent.Unmuted::class) { events += "unmuted" }
        // Drains pending work before the volume changes, so the recorded events come only from
        // this test's steps.
        shadowOf(Looper.getMainLooper()).idle()

        session.changeVolume(0.4, true)
        shadowOf(Looper.getMainLooper()).idle()
        // A device volume of 0.4 with mute on becomes 40, muted, in the store.
        assertEquals(VolumeState(40, true), store.state.remoteVolume.value)

        // A change made in the store travels the other way, to the device.
        store.dispatch(PlayerAction2.SetRemoteVolume(70))
        shadowOf(Looper.getMainLooper()).idle()

        // 70 becomes 0.7 on the device and mute is cleared, which gives the unmuted event after
        // the earlier muted one.
        assertEquals(0.7, session.volume, 0.001)
        assertEquals(false, session.isMute)
        assertEquals(listOf("muted", "unmuted"), events)
    }
}
