/*
 * Drives an AdBreakManager with a loader that records each requested position and marks the item
 * LOADING, and an ad player that records each position handed to it. Playback is started through
 * the store and the Play event. TimeChanged and PlaybackFinished then move content time forward.
 * The content duration is read through `timeService`, and its lambda lets the test change the
 * duration partway through.
 */
package com.bitmovin.player.core.ads

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.timeshift.TimeService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AdBreakManagerTest {
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val requested = mutableListOf<String>()
    private val played = mutableListOf<String>()
    /**
     * -1.0 means the duration is unknown. It is changed to 100.0 once the percentage and post
     * rolls should be placeable.
     */
    private var duration = -1.0

    private val loader = object : AdManager {
        override fun start() {}
        override fun setListener(listener: AdSourceListener) {}
        override fun requestAd(adPlayer: AdPlayer) {
            requested += adPlayer.adItem.position
            // Items only ever reach LOADING here, and the manager still hands them to the player
            // at their times.
            adPlayer.updateStatus(AdItemStatus.LOADING)
        }
        override fun release() {}
    }
    private val player = object : AdPlayer2 {
        override val isAd = false
        override fun scheduleAdItem(scheduledAdItem: AdPlayer) {
            played += scheduledAdItem.adItem.position
        }
        override fun play() {}
        override fun pause() {}
        override fun skip() {}
        override fun release() {}
    }
    private val manager = AdBreakManager(
        store, emitter, ScopeProvider.create(), PlayerConfig(), timeService { duration }, loader, player, null,
    )

    @Test
    fun `pre, mid (time and percentage) and post rolls are loaded and played at their moments`() {
        // The breaks are scheduled in reverse of their play order, so the order in `played` comes
        // from the manager's own placement, not from insertion order.
        listOf("post", "75%", "00:00:30", "pre").forEach {
            manager.scheduleAdItem(AdPlayer(AdItem(listOf(AdSource(AdSourceType.Bitmovin, "tag", 5.0, 5.0)), it, null)))
        }
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))
        emitter.emit(PlayerEvent.Play(0.0))
        // With the status Play, the Play event at 0.0 starts only the pre-roll.
        assertEquals(listOf("pre"), played)

        // the percentage and the post-roll wait for the duration
        duration = 100.0
        // Trace with a duration of 100: the 30 s mid-roll is loaded by 29.0 and played at 30.0.
        // 75% is 75.0 s, so that roll is loaded at 65.0 and played at 75.5. At 99.0 the post-roll
        // is within 10 s of the end and is loaded.
        listOf(10.0, 29.0, 30.0, 65.0, 75.5, 99.0).forEach {
            emitter.emit(PlayerEvent.TimeChanged(it))
            // Running the main looper after each time step lets that step's work finish before the
            // next step.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("pre", "00:00:30", "75%"), played)

        // The post-roll plays only when playback finishes.
        emitter.emit(PlayerEvent.PlaybackFinished())
        assertEquals(listOf("pre", "00:00:30", "75%", "post"), played)
        // each is loaded once, 10 s before its time
        assertEquals(listOf("pre", "00:00:30", "75%", "post"), requested)
        // Four breaks were handed to the player, and the manager still reports no active ad at the
        // end.
        assertEquals(false, manager.isAdActive())
    }
}

/** A content of [duration] seconds (-1.0: unknown), for the ad code that reads it; its other members give zero or null. */
internal fun timeService(duration: () -> Double): TimeService =
    Proxy.newProxyInstance(TimeService::class.java.classLoader, arrayOf(TimeService::class.java)) { _, method, _ ->
        when {
            // The lambda is called on every read, so changing `duration` in a test is seen at
            // once.
            method.name == "getDuration" -> duration()
            // Other Double getters return 0.0, because a proxy that returns null for a primitive
            // return type throws a NullPointerException on unboxing.
            method.returnType == Double::class.java -> 0.0
            else -> null
        }
    } as TimeService
