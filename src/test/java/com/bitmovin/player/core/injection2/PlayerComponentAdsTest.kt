package com.bitmovin.player.core.injection2

import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.idleUntil
import com.bitmovin.player.core.serveFiles
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.silentWav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import javax.inject.Provider

/**
 * Behind the licence check: the main player's graph plays the ads of its AdvertisingConfig, served from
 * 127.0.0.1, on its ad player around two seconds of content, with nothing thrown on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerComponentAdsTest {
    private val files = mutableMapOf("/content.wav" to silentWav(16000), "/ad.wav" to silentWav(4000))
    private val server = serveFiles(files)
    private val url = "http://127.0.0.1:${server.address.port}"
    private val mainThread = Thread.currentThread()
    private val handler = mainThread.uncaughtExceptionHandler

    @After
    fun stop() {
        server.stop(0)
        mainThread.uncaughtExceptionHandler = handler
    }

    // The ad events, PlaybackFinished and what was thrown on the main thread, until the content has ended after the ads
    private fun play(vararg ads: AdItem, tweaksConfig: TweaksConfig = TweaksConfig()): List<String> {
        val graph = MainGraph(
            RuntimeEnvironment.getApplication(),
            PlayerConfig(advertisingConfig = AdvertisingConfig(ads.toList()), tweaksConfig = tweaksConfig),
        )
        val events = mutableListOf<String>()
        mainThread.setUncaughtExceptionHandler { _, e -> events += "$e" }
        listOf(
            PlayerEvent.AdBreakStarted::class, PlayerEvent.AdStarted::class, PlayerEvent.AdFinished::class,
            PlayerEvent.AdBreakFinished::class, PlayerEvent.AdError::class, PlayerEvent.PlaybackFinished::class,
        ).forEach { type -> graph.eventBus.on(type) { events += it.javaClass.simpleName } }
        val content = Source.create(SourceConfig("$url/content.wav", SourceType.Progressive))
        val playlist = graph.load(listOf(content))
        val session = playlist.playbackInfo
        session.play()
        idleUntil(1000) { events.lastOrNull() == "PlaybackFinished" && events.count { it == "AdBreakFinished" } == ads.size }
        assertEquals(false, session.isAd())
        // Back at the content's end: the audio clock that ends it may pass its 2 s by a few of the looper's 10 ms steps
        assertEquals(2.0, session.getCurrentTime(), 0.1)
        val playbackState = playlist.javaClass.getDeclaredField("playlistOptionsProvider").apply { isAccessible = true }
            .get(playlist).let { (it as Provider<*>).get() as PlaybackStateFlow }
        session.dispose()
        // A time update still on its way when the session went, as the ad player's come after each ad
        playbackState.dispatch(PlayerAction.PlaybackTimeAction(0.0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return events
    }

    private fun serveVast() {
        files["/vast"] = """<VAST version="3.0"><Ad id="1"><InLine><AdSystem>t</AdSystem><AdTitle>t</AdTitle><Creatives>
            <Creative id="c"><Linear><Duration>00:00:00.500</Duration><MediaFiles>
            <MediaFile delivery="progressive" type="audio/wav">$url/ad.wav</MediaFile></MediaFiles></Linear></Creative>
            </Creatives></InLine></Ad></VAST>""".toByteArray()
    }

    @Test
    fun `a VAST pre-roll and a progressive mid-roll play, and the content plays to its end`() {
        serveVast()
        val events = play(
            AdItem(listOf(AdSource(AdSourceType.Bitmovin, "$url/vast", 5.0, 5.0)), "pre", null),
            AdItem(listOf(AdSource(AdSourceType.Progressive, "$url/ad.wav", 5.0, 5.0)), "1", null),
        )

        // The mid-roll comes at 1 s, or after the end where the content got past it between two time updates
        val ad = listOf("AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished")
        assertEquals(ad + ad, events.filter { it != "PlaybackFinished" })
        assertEquals("PlaybackFinished", events.last())
    }

    @Test
    fun `a VAST mid-roll due only at the content's end and a progressive post-roll play one after the other`() {
        serveVast()
        // no time update in the two seconds of content: the mid-roll becomes due with the post-roll, when the content ends
        val events = play(
            AdItem(listOf(AdSource(AdSourceType.Bitmovin, "$url/vast", 5.0, 5.0)), "1", null),
            AdItem(listOf(AdSource(AdSourceType.Progressive, "$url/ad.wav", 5.0, 5.0)), "post", null),
            tweaksConfig = TweaksConfig(timeChangedInterval = 10.0),
        )

        val ad = listOf("AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished")
        assertEquals(listOf("PlaybackFinished") + ad + ad + "PlaybackFinished", events)
    }

    @Test
    fun `a progressive ad that answers 404 gives its error, its break finishes, and the content plays`() {
        val events = play(AdItem(listOf(AdSource(AdSourceType.Progressive, "$url/missing.wav", 5.0, 5.0)), "pre", null))

        assertEquals(
            listOf("AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished", "AdError", "PlaybackFinished"),
            events,
        )
    }

    @Test
    fun `a progressive ad whose first source answers 404 finishes that ad, then plays its fallback`() {
        val sources = listOf("missing.wav", "ad.wav").map { AdSource(AdSourceType.Progressive, "$url/$it", 5.0, 5.0) }
        val events = play(AdItem(sources, "pre", null))

        val ad = listOf("AdBreakStarted", "AdStarted", "AdFinished", "AdBreakFinished")
        assertEquals(ad + ad + "PlaybackFinished", events)
    }
}
