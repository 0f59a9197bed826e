/*
 * Drives the public OfflineContentManager end to end against an in-process HTTP server on
 * 127.0.0.1. The server provides a DASH manifest, media files, a WAV clip, a thumbnail track and a
 * licence endpoint. Each test downloads through getOptions and process, waiting on listener
 * callbacks that record into events and options. It then checks storage, the offline SourceConfig,
 * licence handling or playback through MainGraph with the server stopped. Each test grants the
 * licence registry itself, and the MediaDrm provider is swapped when the class is built; tearDown
 * restores both, stops the server and deletes the temporary root.
 */
package com.bitmovin.player.core.offlinedrm

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.media.MediaFormat
import android.os.Looper
import android.util.Base64
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.drm.StandInMediaDrm
import androidx.media3.extractor.mp4.PsshAtomUtil
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.injection2.MainGraph
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.drm4.DrmLicenses
import com.bitmovin.player.core.offlinehandler.LicenseRegistry.LicenseRegistryEntry
import com.bitmovin.player.core.offlineoptions.ThumbnailSettings
import com.bitmovin.player.core.silentWav
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfflineContentManagerTest {
    /**
     * 3000 bytes whose values wrap through toByte, so 128 becomes -128; the progressive test
     * checks getUsedStorage against this size.
     */
    private val media = ByteArray(3000) { it.toByte() }
    /**
     * Bodies received on /license, in arrival order; the licence test checks the first as an
     * offline: request and the third as release: followed by the key set id.
     */
    private val licenseRequests = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, which url reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/") { exchange ->
            val body = when (val path = exchange.requestURI.path) {
                "/license" -> {
                    // The handler runs on the server's own thread, hence the synchronized append;
                    // the key=value reply gives the 3600 and 600 the licence test expects as
                    // remaining durations.
                    synchronized(licenseRequests) { licenseRequests += exchange.requestBody.readBytes().decodeToString() }
                    "LicenseDurationRemaining=3600\nPlaybackDurationRemaining=600".toByteArray()
                }
                "/manifest.mpd" -> MANIFEST.toByteArray()
                "/v.mp4" -> media
                "/a.mp4" -> AAC
                "/a.wav" -> WAV
                "/thumbs.vtt" -> "WEBVTT\n".toByteArray()
                else -> null.also { println("404 $path") }
            }
            // A length of -1 makes HttpServer send no body, which is the 404 case; otherwise the
            // exact byte count is announced before writing.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}"
    /**
     * Gives the active network the validated capability in Robolectric's connectivity shadow
     * before any manager is created.
     */
    private val context = RuntimeEnvironment.getApplication().also {
        val connectivity = it.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) },
        )
    }
    private val root = Files.createTempDirectory("offline").toFile()
    private val events = mutableListOf<String>()
    /**
     * Last options delivered by onOptionsAvailable or onCompleted; a test sets it back to null
     * before a second download so the wait in download blocks again.
     */
    private var options: OfflineContentOptions? = null
    /**
     * Records license, progress and completed into events, which the waits poll; suspend and
     * resume are ignored.
     */
    private val listener = object : OfflineContentManagerListener {
        override fun onDrmLicenseUpdated(sourceConfig: SourceConfig) {
            events += "license"
        }
        override fun onOptionsAvailable(sourceConfig: SourceConfig, options: OfflineContentOptions) {
            this@OfflineContentManagerTest.options = options
        }
        override fun onProgress(sourceConfig: SourceConfig, progress: Float) {
            events += "progress"
        }
        override fun onCompleted(sourceConfig: SourceConfig, options: OfflineContentOptions) {
            events += "completed"
            this@OfflineContentManagerTest.options = options
        }
        override fun onSuspended(sourceConfig: SourceConfig) = Unit
        override fun onResumed(sourceConfig: SourceConfig) = Unit
    }
    /**
     * Keeps the provider in use and installs StandInMediaDrm.PROVIDER for this instance; tearDown
     * puts the kept one back.
     */
    private val deviceDrm = DrmLicenses.mediaDrmProvider.also { DrmLicenses.mediaDrmProvider = StandInMediaDrm.PROVIDER }

    /**
     * Polls for up to 10 seconds, each turn advancing the paused main looper by 10 ms and sleeping
     * 10 ms so main-thread callbacks and background download work both move on; the final assert
     * fails the test on timeout.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /**
     * getOptions delivers options asynchronously, choose marks entries, then process starts the
     * download; since the wait checks for any completed entry, events must be cleared before
     * calling this a second time.
     */
    private fun download(manager: OfflineContentManager, choose: (OfflineContentOptions) -> Unit) {
        manager.getOptions()
        awaitUntil { options != null }
        choose(options!!)
        manager.process(options!!)
        awaitUntil { "completed" in events }
    }

    @After
    fun tearDown() {
        server.stop(0)
        // The grant is set through LicenseRegistryEntry itself, not per manager, so it is reset to
        // keep tests apart.
        LicenseRegistryEntry.setGranted(false)
        DrmLicenses.mediaDrmProvider = deviceDrm
        root.deleteRecursively()
    }

    @Test
    fun `a progressive source is downloaded through the public entry with progress and completion`() {
        LicenseRegistryEntry.setGranted(true)
        val source = SourceConfig("$url/v.mp4", SourceType.Progressive)
        val manager = OfflineContentManager.getOfflineContentManager(source, root.path, "movie", listener, context)
        val infos = mutableListOf<String>()
        manager.on(OfflineEvent.Info::class) { infos += it.message }

        download(manager) { it.videoOptions[0].action = OfflineOptionEntryAction.Download }

        assertTrue("progress" in events)
        assertEquals(OfflineOptionEntryState.Downloaded, options!!.videoOptions[0].state)
        // Used storage must cover at least the media bytes that were served.
        assertTrue(manager.getUsedStorage() >= media.size)
        val offlineSource = manager.getOfflineSourceConfig()
        assertEquals(source.url, offlineSource.url)
        // The cache directory must sit under root joined with the content id movie.
        assertTrue(offlineSource.cacheDirectory.path.startsWith(File(root, "movie").path))
        manager.release()
    }

    @Test
    fun `a chosen thumbnail track is downloaded and stays so while the video downloads`() {
        LicenseRegistryEntry.setGranted(true)
        val source = SourceConfig("$url/v.mp4", SourceType.Progressive, thumbnailTrack = ThumbnailTrack("$url/thumbs.vtt"))
        val manager = OfflineContentManager.getOfflineContentManager(source, root.path, "movie", listener, context)
        download(manager) { it.thumbnailOption!!.action = OfflineOptionEntryAction.Download }
        assertEquals(OfflineOptionEntryState.Downloaded, (options!!.thumbnailOption as ThumbnailSettings).optionState)

        // Second round: clearing events and options forces download to wait for a fresh options
        // delivery and a fresh completion, after which the thumbnail must still be Downloaded.
        events.clear()
        options = null
        download(manager) { it.videoOptions[0].action = OfflineOptionEntryAction.Download }

        assertEquals(OfflineOptionEntryState.Downloaded, options!!.videoOptions[0].state)
        assertEquals(OfflineOptionEntryState.Downloaded, (options!!.thumbnailOption as ThumbnailSettings).optionState)
        manager.release()
    }

    @Test
    fun `an offline licence is downloaded with the content, queried, renewed and released`() {
        LicenseRegistryEntry.setGranted(true)
        val source = SourceConfig("$url/manifest.mpd", SourceType.Dash, drmConfig = WidevineConfig("$url/license"))
        val manager = OfflineContentManager.getOfflineContentManager(source, root.path, "protected", listener, context)
        val errors = mutableListOf<OfflineEvent.Error>()
        manager.on(OfflineEvent.Error::class) { errors += it }
        download(manager) { it.videoOptions[0].action = OfflineOptionEntryAction.Download }

        // The licence is fetched in its own step after the content download completed.
        manager.downloadLicense()
        awaitUntil { "license" in events || errors.isNotEmpty() }
        assertEquals(emptyList<OfflineEvent.Error>(), errors)
        // take(8) keeps the first eight characters, the length of offline:, and exactly one
        // request must have been made at this point.
        assertEquals(listOf("offline:"), licenseRequests.map { it.take(8) })
        val keySetId = manager.getOfflineSourceConfig().drmId!!
        val remaining = manager.getRemainingOfflineLicenseDuration()
        // Both values come straight from the server's licence reply.
        assertEquals(3600L to 600L, remaining.licenseDuration to remaining.playbackDuration)

        // Renewal must send a second offline request and produce a key set id different from the
        // first.
        manager.renewOfflineLicense()
        awaitUntil { events.count { it == "license" } == 2 }
        assertTrue(licenseRequests[1].startsWith("offline:"))
        val renewed = manager.getOfflineSourceConfig().drmId!!
        assertNotEquals(keySetId.decodeToString(), renewed.decodeToString())

        // Checked without waiting, so the release request naming the renewed key set id has been
        // sent by the time releaseLicense returns; afterwards drmId is null and the licence
        // duration reads 0.
        manager.releaseLicense()
        assertEquals("release:${renewed.decodeToString()}", licenseRequests[2])
        assertEquals(null, manager.getOfflineSourceConfig().drmId)
        assertEquals(0L, manager.getRemainingOfflineLicenseDuration().licenseDuration)
        manager.release()
    }

    @Test
    fun `downloaded content plays from the device with no network`() {
        LicenseRegistryEntry.setGranted(true)
        val manager = OfflineContentManager.getOfflineContentManager(
            SourceConfig("$url/a.wav", SourceType.Progressive), root.path, "clip", listener, context,
        )
        download(manager) { it.videoOptions[0].action = OfflineOptionEntryAction.Download }
        val offlineSource = manager.getOfflineSourceConfig()
        // The manager is released and the server stopped before playback, so anything still loaded
        // from the network would fail.
        manager.release()
        server.stop(0)

        val graph = MainGraph(context)
        val eventBus = graph.eventBus
        eventBus.on(PlayerEvent.Ready::class) { events += "ready" }
        val session = graph.load(listOf(Source.create(offlineSource))).playbackInfo
        awaitUntil { "ready" in events }

        // The WAV built by silentWav(4000) must report 0.5 s, within 0.01.
        assertEquals(0.5, session.source.duration, 0.01)
        session.dispose()
    }

    @Test
    fun `offline DRM content plays from its offline source config with the stored licence and no network`() {
        LicenseRegistryEntry.setGranted(true)
        // Adds an AAC decoder for 8000 Hz mono to the shadow codec list, matching the audio track
        // in MANIFEST.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("aac.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat(MimeTypes.AUDIO_AAC, 8000, 1)).build(),
            ).build(),
        )
        val source = SourceConfig("$url/manifest.mpd", SourceType.Dash, drmConfig = WidevineConfig("$url/license"))
        val manager = OfflineContentManager.getOfflineContentManager(source, root.path, "protected", listener, context)
        // Only the audio option is downloaded; the video option is left unchosen.
        download(manager) { it.audioOptions[0].action = OfflineOptionEntryAction.Download }
        manager.downloadLicense()
        awaitUntil { "license" in events }
        val offlineSource = manager.getOfflineSourceConfig()
        manager.release()
        server.stop(0)

        val graph = MainGraph(context)
        val eventBus = graph.eventBus
        val infos = mutableListOf<String>()
        eventBus.on(PlayerEvent.Info::class) { infos += it.message }
        eventBus.on(SourceEvent.Error::class) { events += "error: ${it.message}" }
        eventBus.on(PlayerEvent.Error::class) { events += "error: ${it.message}" }
        eventBus.on(PlayerEvent.PlaybackFinished::class) { events += "finished" }
        val session = graph.load(listOf(Source.create(offlineSource))).playbackInfo
        session.play()
        // Stops on the first error as well, so a failure ends the wait early instead of timing
        // out.
        awaitUntil { "finished" in events || events.any { it.startsWith("error") } }

        // Keeping only finished and error entries requires exactly one finish and no error, while
        // license entries from the download are ignored.
        assertEquals(listOf("finished"), events.filter { it == "finished" || it.startsWith("error") })
        assertTrue("Using offline license key for playback." in infos)
        session.dispose()
    }

    private companion object {
        val WAV: ByteArray = silentWav(4000)

        /** One second of silent AAC at 8 kHz as a single-fragment MP4 (initialization 0-764, segment index 765-816). */
        val AAC: ByteArray = Base64.decode("AAAAHGZ0eXBpc281AAACAGlzbzVpc282bXA0MQAAAuFtb292AAAAbG12aGQAAAAAAAAAAAAAAAAAAAPoAAAAAAABAAABAAAAAAAAAAAAAAAAAQAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACAAAB43RyYWsAAABcdGtoZAAAAAMAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAAAAAAQEAAAAAAQAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAACRlZHRzAAAAHGVsc3QAAAAAAAAAAQAAAAAAAAQAAAEAAAAAAVttZGlhAAAAIG1kaGQAAAAAAAAAAAAAAAAAAB9AAAAAAFXEAAAAAAAtaGRscgAAAAAAAAAAc291bgAAAAAAAAAAAAAAAFNvdW5kSGFuZGxlcgAAAAEGbWluZgAAABBzbWhkAAAAAAAAAAAAAAAkZGluZgAAABxkcmVmAAAAAAAAAAEAAAAMdXJsIAAAAAEAAADKc3RibAAAAH5zdHNkAAAAAAAAAAEAAABubXA0YQAAAAAAAAABAAAAAAAAAAAAAgAQAAAAAB9AAAAAAAA2ZXNkcwAAAAADgICAJQABAASAgIAXQBUAAAAAAB9AAAAfQAWAgIAFFYhW5QAGgICAAQIAAAAUYnRydAAAAAAAAB9AAAAfQAAAABBzdHRzAAAAAAAAAAAAAAAQc3RzYwAAAAAAAAAAAAAAFHN0c3oAAAAAAAAAAAAAAAAAAAAQc3RjbwAAAAAAAAAAAAAAKG12ZXgAAAAgdHJleAAAAAAAAAABAAAAAQAAAAAAAAAAAAAAAAAAAGJ1ZHRhAAAAWm1ldGEAAAAAAAAAIWhkbHIAAAAAAAAAAG1kaXJhcHBsAAAAAAAAAAAAAAAALWlsc3QAAAAlqXRvbwAAAB1kYXRhAAAAAQAAAABMYXZmNTkuMjcuMTAwAAAANHNpZHgBAAAAAAAAAQAAH0AAAAAAAAAAAAAAAAAAAAAAAAAAAQAAAOkAACNAgAAAAAAAAKxtb29mAAAAEG1maGQAAAAAAAAAAQAAAJR0cmFmAAAAHHRmaGQAAgA4AAAAAQAABAAAAAAVAgAAAAAAABR0ZmR0AQAAAAAAAAAAAAAAAAAAXHRydW4AAAMBAAAACQAAALQAAAQAAAAAFQAABAAAAAAEAAAEAAAAAAQAAAQAAAAABAAABAAAAAAEAAAEAAAAAAQAAAQAAAAABAAABAAAAAAEAAADQAAAAAQAAAA9bWRhdN4CAExhdmM1OS4zNy4xMDAAAjBADgEYIAcBGCAHARggBwEYIAcBGCAHARggBwEYIAcBGCAH", Base64.DEFAULT)

        /**
         * Widevine PSSH box around the bytes of kid, Base64 without line breaks, placed in both
         * adaptation sets of MANIFEST.
         */
        val PSSH: String = Base64.encodeToString(PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, "kid".toByteArray()), Base64.NO_WRAP)

        /**
         * Four-second static manifest with protected video and audio sets; relative BaseURLs
         * resolve against url to v.mp4 and a.mp4, and the audio SegmentBase ranges match the
         * layout of AAC.
         */
        val MANIFEST = """<?xml version="1.0"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT1S">
 <Period>
  <AdaptationSet mimeType="video/mp4" contentType="video">
   <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27e01809d21e"><cenc:pssh>$PSSH</cenc:pssh></ContentProtection>
   <Representation id="v1" bandwidth="100000" codecs="avc1.42c00d" width="320" height="180"><BaseURL>v.mp4</BaseURL></Representation>
  </AdaptationSet>
  <AdaptationSet mimeType="audio/mp4" contentType="audio" lang="en">
   <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27e01809d21e"><cenc:pssh>$PSSH</cenc:pssh></ContentProtection>
   <Representation id="a1" bandwidth="8000" codecs="mp4a.40.2" audioSamplingRate="8000">
    <BaseURL>a.mp4</BaseURL><SegmentBase indexRange="765-816"><Initialization range="0-764"/></SegmentBase>
   </Representation>
  </AdaptationSet>
 </Period>
</MPD>"""
    }
}
