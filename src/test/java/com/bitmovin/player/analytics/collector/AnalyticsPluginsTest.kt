/*
 * Tests how an AnalyticsCollector is tied to a player and to the sources it holds. The collector
 * here records each call as a string in `calls`. `source()` builds a Source through a reflective
 * proxy: its event emitter is a real relay, and ExtensionPoint calls go to a
 * DefaultExtensionPoint, so configureAnalytics and SourceAnalyticsApi have somewhere to keep their
 * state. The first test emits events on the FakePlayer's emitter and checks the order in which the
 * collector is called. The second test emits Load on two sources and counts the warnings.
 */
package com.bitmovin.player.analytics.collector

import android.os.Handler
import android.os.Looper
import com.bitmovin.analytics.api.CustomData
import com.bitmovin.analytics.api.SourceMetadata
import com.bitmovin.analytics.api.ssai.SsaiApi
import com.bitmovin.player.FakePlayer
import com.bitmovin.player.analytics.collector.AnalyticsSetup.attachPlayerAnalytics
import com.bitmovin.player.analytics.internal.configureAnalytics
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.analytics.AnalyticsSourceConfig
import com.bitmovin.player.api.analytics.SourceAnalyticsApi
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.base.internal.plugin.DefaultExtensionPoint
import com.bitmovin.player.base.internal.plugin.ExtensionPoint
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.internal.SourceExtensionPoint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AnalyticsPluginsTest {
    private val fake = FakePlayer()
    /**
     * Each collector call appends one entry, so the assertions check both which calls happen and
     * their order.
     */
    private val calls = mutableListOf<String>()
    private val collector = object : AnalyticsCollector {
        override fun setPlayer(player: Player?) { calls += "player $player" }
        override fun setCustomData(source: Source, customData: CustomData) { calls += "customData ${customData.customData1}" }
        override fun setSourceMetadata(source: Source, sourceMetadata: SourceMetadata) {
            calls += "metadata ${sourceMetadata.customData.customData1}"
        }
        override fun getImpressionId() = "impression"
        override fun getUserId() = "user"
        override fun getSsai() = object : SsaiApi {}
        override fun sendCustomDataEvent(customData: CustomData) = Unit
    }

    /**
     * Each call returns a new source and its own relay, so two sources in one test never share
     * events or plugin state.
     */
    private fun source(): Pair<Source, SourceEventRelay> {
        val emitter = SourceEventRelay(Handler(Looper.getMainLooper()))
        val extensionPoint = DefaultExtensionPoint()
        // The proxy implements both Source and SourceExtensionPoint. Methods declared on
        // ExtensionPoint are forwarded to the one `extensionPoint`, so anything stored through it
        // can be read back later. Every method not matched below returns null.
        val source = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Source::class.java, SourceExtensionPoint::class.java)) { proxy, method, args ->
            when {
                method.name == "getEventEmitter" -> emitter
                method.declaringClass == ExtensionPoint::class.java -> method.invoke(extensionPoint, *args)
                // equals and hashCode go by identity, so the proxy can serve as a map or set key
                // and two sources from separate calls never compare equal.
                method.name == "hashCode" -> System.identityHashCode(proxy)
                method.name == "equals" -> proxy === args[0]
                method.name == "toString" -> "source"
                else -> null
            }
        } as Source
        return source to emitter
    }

    @Test
    fun `the collector follows the player and gets the metadata and custom data of its sources until destroy`() {
        val (source, _) = source()
        source.configureAnalytics(AnalyticsSourceConfig.Enabled(SourceMetadata(CustomData("a"))))
        // Metadata is configured before the collector is attached, so the collector gets it only
        // when the source is added.
        fake.player.attachPlayerAnalytics(collector)

        // Expected trace: attaching gives "player FakePlayer" and SourceAdded gives "metadata a".
        // Setting custom data while the source is added gives "customData b", and Active gives the
        // player again.
        fake.eventEmitter.emit(PlayerEvent.SourceAdded(source, 0))
        SourceAnalyticsApi.from(source)!!.customData = CustomData("b")
        fake.values["getSource"] = source
        fake.eventEmitter.emit(PlayerEvent.Active())
        // After SourceRemoved, custom data set on the source no longer reaches the collector: no
        // "customData c" appears. Destroy then clears the player with "player null".
        fake.eventEmitter.emit(PlayerEvent.SourceRemoved(source, 0))
        SourceAnalyticsApi.from(source)!!.customData = CustomData("c")
        fake.eventEmitter.emit(PlayerEvent.Destroy())

        assertEquals(
            listOf("player FakePlayer", "metadata a", "customData b", "player FakePlayer", "player null"),
            calls,
        )
        // The removed source's own metadata still takes the later custom data "c", even though the
        // collector never saw it.
        assertEquals(SourceMetadata(CustomData("c")), SourceAnalyticsApi.from(source)!!.metadata)
    }

    @Test
    fun `a source with metadata but no collector warns when it loads`() {
        val warnings = mutableListOf<SourceWarningCode>()
        val (withMetadata, emitter) = source()
        val (withoutMetadata, otherEmitter) = source()
        emitter.on<SourceEvent.Warning> { warnings += it.code }
        otherEmitter.on<SourceEvent.Warning> { warnings += it.code }
        withMetadata.configureAnalytics(AnalyticsSourceConfig.Enabled(SourceMetadata(CustomData("a"))))
        // Gets the plugins of the second source without configuring analytics, so the two sources
        // differ only in having metadata.
        SourceAnalyticsPlugins.of(withoutMetadata)

        emitter.emit(SourceEvent.Load(withMetadata))
        otherEmitter.emit(SourceEvent.Load(withoutMetadata))

        // There is exactly one warning: loading the source that has metadata while no collector is
        // attached gives IncorrectApiUsage, and the source without metadata gives none.
        assertEquals(listOf(SourceWarningCode.IncorrectApiUsage), warnings)
    }
}
