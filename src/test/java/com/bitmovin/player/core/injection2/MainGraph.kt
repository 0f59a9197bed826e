package com.bitmovin.player.core.injection2

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.exo.ExoPlayerConfig
import com.bitmovin.player.core.source2.LicenseKeyHolder
import javax.inject.Provider

/**
 * The main player's graph as createPlayer builds it, for the jobs behind the licence check: its
 * player (which starts the check) is never asked for; the event bus is read as the player would be handed it.
 */
internal class MainGraph(context: Context, playerConfig: PlayerConfig = PlayerConfig(key = "graph-test")) {
    val component: PlayerComponent3 = PlayerComponent.factory().create2(
        context, playerConfig, LicenseKeyHolder("graph-test"),
        ExoPlayerConfig(emptyList(), false, false, false, true, true, emptySet(), null, null),
    )
    val eventBus = component.javaClass.getDeclaredField("eventBusProvider").apply { isAccessible = true }
        .get(component).let { (it as Provider<*>).get() as EventEmitter2 }

    /** The playlist of [sources] as the player loads it; its session is its playbackInfo. */
    fun load(sources: List<Source>) = component.playlistFactory.create3(PlaylistConfig(sources)).also { it.stateStore.initialize(it) }

    /** Adds each SubtitleTrackChanged, and each cue's enter and exit (as "enter <text>" / "exit <text>"), to [events]. */
    fun recordSubtitleEvents(events: MutableList<Any>) {
        eventBus.on(SourceEvent.SubtitleTrackChanged::class) { events += it }
        eventBus.on(PlayerEvent.CueEnter::class) { events += "enter ${it.cue.text}" }
        eventBus.on(PlayerEvent.CueExit::class) { events += "exit ${it.cue.text}" }
    }
}
