/*
 * Exercises OfflineDownloadConfigurator end to end against a local JDK HttpServer serving an
 * in-memory DASH manifest, a WebVTT file and equal 2000 byte segments. The listener records
 * suspend, resume, progress and completion events and stores the latest options. loadOptions and
 * awaitUntil poll by idling the main looper and sleeping until a condition holds, for at most 30
 * s. One test reads the track options. The other downloads video and audio after a suspend and
 * resume, checks the track state file and used storage, then opens the content with a new
 * configurator and deletes the tracks.
 */
package com.bitmovin.player.offline.service

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import androidx.media3.exoplayer.offline.Download
import com.bitmovin.player.core.download2.TrackStateFile
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.offline.OfflineDownloaderFactory
import com.bitmovin.player.core.offline.trackStateFile
import com.bitmovin.player.core.offlinedrm.NetworkStateProvider
import com.bitmovin.player.core.offlinehandler.LicenseRegistry.LicenseRegistryEntry
import com.bitmovin.player.offline.OfflineContent
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfflineDownloadConfiguratorTest {
    /**
     * Every segment file shares this body of 2000 bytes cycling through byte values, which the
     * storage check counts.
     */
    private val segment = ByteArray(2000) { it.toByte() }
    /**
     * Keyed by request path without its leading slash: the manifest, the subtitles, and an init
     * plus two media segments for each of v and a, six segment files in all.
     */
    private val files = mapOf(
        "manifest.mpd" to MANIFEST.toByteArray(),
        "subs.vtt" to "WEBVTT\n\n00:00.000 --> 00:01.000\nhi\n".toByteArray(),
    ) + listOf("v", "a").flatMap { t -> listOf("$t-init.mp4", "$t-1.m4s", "$t-2.m4s") }.associateWith { segment }
    /**
     * Port 0 lets the system pick a free port, read back for the source URL; a backlog of 0 uses
     * the system default. The server runs from construction until tearDown.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/") { exchange ->
            val body = files[exchange.requestURI.path.removePrefix("/")]
            // Unknown paths get 404 with a length of -1, which tells HttpExchange there is no
            // body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
    /**
     * Gives the active network the VALIDATED capability before any configurator is built.
     */
    private val context = RuntimeEnvironment.getApplication().also {
        val connectivity = it.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) },
        )
    }
    private val sourceConfig = SourceConfig("http://127.0.0.1:${server.address.port}/manifest.mpd", SourceType.Dash)
    /**
     * A fresh temporary root folder per test instance; the second test deletes it at the end.
     */
    private val content = OfflineContent(sourceConfig, Files.createTempDirectory("offline").toString(), "content1")
    private val events = mutableListOf<String>()
    private var options: OfflineContentOptions? = null
    /**
     * Records event names; assertions drop progress events since their count varies.
     */
    private val listener = object : OfflineContentManagerListener {
        override fun onDrmLicenseUpdated(sourceConfig: SourceConfig) = Unit
        override fun onOptionsAvailable(sourceConfig: SourceConfig, options: OfflineContentOptions) {
            this@OfflineDownloadConfiguratorTest.options = options
        }
        override fun onProgress(sourceConfig: SourceConfig, progress: Float) {
            events += "progress"
        }
        override fun onCompleted(sourceConfig: SourceConfig, options: OfflineContentOptions) {
            events += "completed"
            this@OfflineDownloadConfiguratorTest.options = options
        }
        override fun onSuspended(sourceConfig: SourceConfig) {
            events += "suspended"
        }
        override fun onResumed(sourceConfig: SourceConfig) {
            events += "resumed"
        }
    }

    /**
     * Each call builds a new configurator on the same content, so a second one can read back what
     * the first stored. The function argument throws when called, so a passing test never reaches
     * it.
     */
    private fun configurator() = OfflineDownloadConfigurator(
        content, listener, PlayerEventEmitter(android.os.Handler(Looper.getMainLooper())), context,
        androidx.media3.exoplayer.offline.DownloadService::class.java, NetworkStateProvider(context),
        { throw UnsupportedOperationException() }, ScopeProvider.create(),
    )

    /**
     * Idles 10 ms of looper time and sleeps 10 ms of real time per round so both posted work and
     * background threads move on; the final check fails the test if the condition still does not
     * hold after 30 s.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun loadOptions(configurator: OfflineDownloadConfigurator): OfflineContentOptions {
        // Cleared first so the wait only ends on options delivered after this call.
        options = null
        configurator.getOptions()
        awaitUntil { options != null }
        return options!!
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Resets the registry flag that the download test sets, so it does not carry into other
        // tests.
        LicenseRegistryEntry.setGranted(false)
    }

    @Test
    fun `the options of a DASH source are its video, audio and text tracks`() {
        val options = loadOptions(configurator())

        assertEquals(listOf("v1"), options.videoOptions.map { it.id })
        // The channel count of 2 comes from the AudioChannelConfiguration value in the manifest.
        assertEquals(listOf(2), options.audioOptions.map { it.channelCount })
        assertEquals(listOf("t1"), options.textOptions.map { it.id })
        assertEquals(OfflineOptionEntryState.NotDownloaded, options.videoOptions[0].state)
    }

    @Test
    fun `chosen tracks download with progress after a suspend and resume, survive a new manager, and are deleted`() {
        LicenseRegistryEntry.setGranted(true)
        val configurator = configurator()
        val options = loadOptions(configurator)
        options.videoOptions[0].action = OfflineOptionEntryAction.Download
        options.audioOptions[0].action = OfflineOptionEntryAction.Download
        // Suspended before processing, so within 500 ms of looper time only the suspended event is
        // expected.
        configurator.suspend()
        configurator.process(options)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("suspended"), events.filter { it != "progress" })

        configurator.resume()
        awaitUntil { "completed" in events }
        assertEquals(listOf("suspended", "resumed", "completed"), events.filter { it != "progress" })
        assertTrue("progress" in events)
        // Both chosen tracks, video and audio, are expected as completed in the track state file
        // on disk.
        awaitUntil { TrackStateFile(content.trackStateFile()).readTracks(*OfflineDownloaderFactory.factories).count { it.state == Download.STATE_COMPLETED } == 2 }
        // Six segment files of 2000 bytes each give a lower bound of 12000 bytes.
        assertTrue(configurator.getUsedStorage() >= 6 * segment.size)
        configurator.release()

        // A new configurator on the same content reads its state back; the text track was never
        // chosen, so it stays not downloaded.
        val next = configurator()
        val restored = loadOptions(next)
        assertEquals(OfflineOptionEntryState.Downloaded, restored.videoOptions[0].state)
        assertEquals(OfflineOptionEntryState.NotDownloaded, restored.textOptions[0].state)

        restored.videoOptions[0].action = OfflineOptionEntryAction.Delete
        restored.audioOptions[0].action = OfflineOptionEntryAction.Delete
        next.process(restored)
        // Calling loadOptions inside the condition requests fresh options on every poll.
        awaitUntil { next.getUsedStorage() == 0L && loadOptions(next).videoOptions[0].state == OfflineOptionEntryState.NotDownloaded }
        File(content.rootFolder).deleteRecursively()
    }

    private companion object {
        /**
         * A timescale of 1 and a duration of 2 give two 2 s segments, covering the 4 s
         * presentation.
         */
        fun segments(t: String) =
            """<SegmentList timescale="1" duration="2"><Initialization sourceURL="$t-init.mp4"/>""" +
                """<SegmentURL media="$t-1.m4s"/><SegmentURL media="$t-2.m4s"/></SegmentList>"""

        /**
         * A static 4 s presentation with one video, one two-channel audio and one WebVTT text
         * adaptation set, matching the served files.
         */
        val MANIFEST = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT1S">
 <Period>
  <AdaptationSet mimeType="video/mp4" contentType="video">
   <Representation id="v1" bandwidth="100000" codecs="avc1.42c00d" width="320" height="180">${segments("v")}</Representation>
  </AdaptationSet>
  <AdaptationSet mimeType="audio/mp4" contentType="audio" lang="en">
   <Representation id="a1" bandwidth="64000" codecs="mp4a.40.2" audioSamplingRate="48000">
    <AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="2"/>
    ${segments("a")}
   </Representation>
  </AdaptationSet>
  <AdaptationSet mimeType="text/vtt" contentType="text" lang="de">
   <Representation id="t1" bandwidth="1000"><BaseURL>subs.vtt</BaseURL></Representation>
  </AdaptationSet>
 </Period>
</MPD>"""
    }
}
