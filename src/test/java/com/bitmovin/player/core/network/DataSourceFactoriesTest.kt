/*
 * Exercises the HTTP layer the player builds for manifests, and the fallback load-error policy,
 * against a local HttpServer. The server logs each request's path with its X-Request-Type header,
 * redirects /manifest to /moved, answers 503 while failuresLeft is positive, and otherwise serves
 * a short MPD body. The first test runs a real media3 Loader with the manifest data source from
 * DefaultDataSourceFactoryProvider and passes its errors through FallbackLoadErrorPolicy. The
 * other two tests check response recording without URI rewriting, and which status codes make the
 * policy choose a location fallback.
 */
package com.bitmovin.player.core.network

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo
import androidx.media3.exoplayer.upstream.Loader
import androidx.media3.exoplayer.upstream.ParsingLoadable
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.network.HttpRequest
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.exo.FallbackLoadErrorPolicy
import com.bitmovin.player.core.source.DefaultDataSourceFactoryProvider
import com.bitmovin.player.core.source2.DefaultSdkConfig
import com.bitmovin.player.core.source2.PlaybackSource
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class DataSourceFactoriesTest {
    /**
     * Appended on the server's thread and read on the test thread, hence the synchronized block.
     */
    private val requests = mutableListOf<String>()
    /**
     * Volatile because the server's thread decrements it while the second test sets it from the
     * test thread.
     */
    @Volatile private var failuresLeft = 1
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            synchronized(requests) { requests += "$path ${exchange.requestHeaders.getFirst("X-Request-Type")}" }
            when {
                // Every /manifest request is redirected, so the 503 and the body are only ever
                // returned for /moved; a length of -1 sends no body.
                path == "/manifest" -> exchange.responseHeaders.add("Location", "/moved").also { exchange.sendResponseHeaders(302, -1) }
                // Post-decrement: with failuresLeft at 1, the first /moved sees 1 > 0 and gets
                // 503, leaving 0, so the next one gets 200.
                failuresLeft-- > 0 -> exchange.sendResponseHeaders(503, -1)
                else -> "<MPD/>".toByteArray().let { exchange.sendResponseHeaders(200, it.size.toLong()); exchange.responseBody.write(it) }
            }
            exchange.close()
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun `a manifest request carries its type and configured headers, follows the redirect and is retried by the load-error policy`() {
        // Adds the request type as a header, so the server's log shows the type the data source
        // tagged each request with.
        val networkConfig = NetworkConfig(
            preprocessHttpRequestCallback = { type, request ->
                val headers = request.headers.orEmpty() + ("X-Request-Type" to type.name)
                CompletableFuture.completedFuture(HttpRequest(request.url, headers, request.body, request.method))
            },
        )
        val url = "http://127.0.0.1:${server.address.port}/manifest"
        val emitter = SourceEventRelay(Handler(Looper.getMainLooper()))
        val downloads = mutableListOf<SourceEvent.DownloadFinished>()
        emitter.on(SourceEvent.DownloadFinished::class) { downloads += it }
        // Any Warning fails the test from inside the emitter.
        emitter.on(SourceEvent.Warning::class) { throw AssertionError(it.message) }
        // A dynamic proxy implements PlaybackSource with only getConfig and getEventEmitter
        // answered; every other method gets null back.
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlaybackSource::class.java)) { _, method, _ ->
            mapOf("getConfig" to SourceConfig(url, SourceType.Dash), "getEventEmitter" to emitter)[method.name]
        } as PlaybackSource
        val context = RuntimeEnvironment.getApplication()
        // Of the factories created for the source, only the manifest one is used.
        val factory = DefaultDataSourceFactoryProvider(context, DefaultSdkConfig(context, PlayerConfig(networkConfig = networkConfig)), ManualBandwidthMeter())
            .createDataSourceFactories(source).manifestDataSourceFactory
        val policy = FallbackLoadErrorPolicy(PlayerConfig())
        val uri = Uri.parse(url)
        // The parser reads the whole response into a string, so the loadable's result is the body
        // exactly as served.
        val loadable = ParsingLoadable(factory.createDataSource(), uri, C.DATA_TYPE_MANIFEST) { _, input ->
            input.readBytes().decodeToString()
        }

        var done = false
        Loader("test").startLoading(
            loadable,
            object : Loader.Callback<ParsingLoadable<String>> {
                override fun onLoadCompleted(loadable: ParsingLoadable<String>, elapsedMs: Long, loadMs: Long) {
                    done = true
                }

                override fun onLoadCanceled(loadable: ParsingLoadable<String>, elapsedMs: Long, loadMs: Long, released: Boolean) {
                    done = true
                }

                // Rebuilds LoadErrorInfo from the loadable and asks the policy for a retry delay.
                // C.TIME_UNSET means no retry, which ends the wait and leaves the load failed.
                override fun onLoadError(
                    loadable: ParsingLoadable<String>,
                    elapsedMs: Long,
                    loadMs: Long,
                    error: IOException,
                    errorCount: Int,
                ): Loader.LoadErrorAction {
                    val info = LoadErrorInfo(
                        LoadEventInfo(loadable.loadTaskId, loadable.dataSpec, elapsedMs),
                        MediaLoadData(loadable.type),
                        error,
                        errorCount,
                    )
                    val delayMs = policy.getRetryDelayMsFor(info)
                    if (delayMs == C.TIME_UNSET) done = true
                    return if (delayMs == C.TIME_UNSET) Loader.DONT_RETRY_FATAL else Loader.createRetryAction(false, delayMs)
                }
            },
            policy.getMinimumLoadableRetryCount(loadable.type),
        )
        // Loader's callbacks are posted to the looper of the thread that started the load, so that
        // looper is idled in a loop, with 10 s as the limit.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertEquals("<MPD/>", loadable.result)
        // Two rounds of /manifest followed by /moved: the first round ends in 503, and the retry
        // repeats the redirect and gets 200. Each request carries ManifestDash, the type's name
        // added by the callback.
        assertEquals(List(2) { listOf("/manifest ManifestDash", "/moved ManifestDash") }.flatten(), requests)
        // One DownloadFinished is emitted per attempt rather than per redirect hop: the 503
        // attempt fails and the retry succeeds.
        assertEquals(listOf(503 to false, 200 to true), downloads.map { it.httpStatus to it.isSuccess })
        // The redirect location is reported as an absolute URL, although the server sent the
        // relative /moved.
        assertEquals("http://127.0.0.1:${server.address.port}/moved", downloads.last().lastRedirectLocation)
    }

    @Test
    fun `without URI rewriting a load still reports its response status`() {
        // With no failure left, /moved answers 200 straight after the redirect.
        failuresLeft = 0
        val records = mutableListOf<HttpLoadRecord>()
        // Any message passed to this callback fails the test; null is given where URI rewriting
        // would be set up.
        val http = ConfigurableHttpDataSourceFactory("test", null) { _, message -> throw AssertionError(message) }
        val dataSource = MetricsHttpDataSourceFactory(HttpRequestType.Unknown, http) { _, record -> records += record }
            .createDataSource()

        dataSource.open(DataSpec(Uri.parse("http://127.0.0.1:${server.address.port}/manifest")))
        dataSource.close()

        // A single record covers the whole open, redirect included, and holds the final 200.
        assertEquals(listOf(200), records.map { it.responseCode })
    }

    @Test
    fun `the configured status codes, not the default ones, decide whether a failed load falls back`() {
        // Only 503 is configured as a status code that triggers a fallback.
        val config = PlayerConfig(tweaksConfig = TweaksConfig(httpStatusCodesToTryFallback = listOf(503)))
        val policy = FallbackLoadErrorPolicy(config)
        val dataSpec = DataSpec(Uri.EMPTY)
        // In media3's FallbackOptions, these arguments mean two locations, none excluded, and one
        // track, none excluded, so only a location fallback is possible.
        fun fallbackFor(status: Int) = policy.getFallbackSelectionFor(
            LoadErrorHandlingPolicy.FallbackOptions(2, 0, 1, 0),
            LoadErrorInfo(
                LoadEventInfo(0, dataSpec, 0),
                MediaLoadData(C.DATA_TYPE_MEDIA),
                HttpDataSource.InvalidResponseCodeException(status, null, null, emptyMap(), dataSpec, ByteArray(0)),
                1,
            ),
        )?.type

        // 503 is in the configured list, so the policy picks a location fallback; 404 is not, so
        // there is no fallback at all.
        assertEquals(LoadErrorHandlingPolicy.FALLBACK_TYPE_LOCATION, fallbackFor(503))
        assertEquals(null, fallbackFor(404))
    }
}
