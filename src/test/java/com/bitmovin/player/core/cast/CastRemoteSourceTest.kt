/*
 * Checks how the cast side maps receiver queue items back onto the player's sources, and how track
 * selections travel the other way. Two HLS sources, "a" and "b", are registered in the store and
 * exposed through a SourceProvider. When the receiver's current item changes, the test expects the
 * store's active source to follow and a PlaylistTransition to be emitted. A remote subtitle
 * selection in the store is expected to show up among the receiver's active tracks.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.source2.DefaultSource
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.RegistryItem
import com.bitmovin.player.core.store.SourceAction
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
internal class CastRemoteSourceTest : CastReceiverFixture<DefaultStateStore>(
    DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()),
) {
    private val castSession = CastSession2(castContext, eventEmitter, castEventEmitter, castController)
    /**
     * For each id, a metadata entry is added to the store's registry before its DefaultSource is
     * built. The list keeps the order "a", "b".
     */
    private val sources = listOf("a", "b").map { id ->
        store.add(RegistryItem(MetadataSource::class, id, MetadataSource(id)))
        DefaultSource(id, SourceConfig("https://cdn.example/$id.m3u8", SourceType.Hls), SourceEventRelay(mainHandler))
    }
    private val sourceProvider = object : SourceProvider {
        // The qualified this refers to the test's list, because the object's own sources property
        // would otherwise shadow it.
        override val sources: List<PlaybackSource> = this@CastRemoteSourceTest.sources
        // Resolves the store's active id through getSourceById, and gives null while no id is set.
        override val activeSourceOrNull get() = store.playbackState.activeSourceId.value?.let(::getSourceById)
    }
    private val itemObserver = CastItemObserver(store, eventEmitter, castSession, sourceProvider)
    private val trackSync = CastTrackSelectionSync(store, ScopeProvider.create(), castContext)
    /**
     * The session is started only after every observer above has been built.
     */
    private val session = castContext.sessionManager.startSession("TV")

    /**
     * Disposes in the reverse order of creation. The fixture's disposeCast runs after this method.
     */
    @After
    fun tearDown() {
        trackSync.dispose()
        itemObserver.dispose()
        castSession.dispose()
    }

    @Test
    fun `the receiver's item becomes the active source, and tracks selected while casting go to the receiver`() {
        val transitions = mutableListOf<Pair<String, String>>()
        eventEmitter.on(PlayerEvent.PlaylistTransition::class) { transitions += it.from.config.url to it.to.config.url }
        // Making "a" active before the receiver loads anything gives the later switch a source to
        // come from.
        store.dispatch(PlayerAction.SetSourceId("a"))
        ShadowLooper.idleMainLooper()

        // Each queue item's media info is made from the source's config, so its content id is that
        // source's URL.
        val items = sources.map {
            MediaQueueItem.Builder(ContentIdFilter(it.config, RemoteControlConfig()).createMediaInfo()).build()
        }
        // Start index 1 makes "b" the receiver's current item.
        val queue = MediaQueueData.Builder().setItems(items).setStartIndex(1).build()
        session.remoteMediaClient.load(MediaLoadRequestData.Builder().setQueueData(queue).build())
        ShadowLooper.idleMainLooper()

        // The active source follows the receiver's current item, "b", with exactly one transition,
        // from "a".
        assertEquals("b", store.playbackState.activeSourceId.value)
        assertEquals(listOf("https://cdn.example/a.m3u8" to "https://cdn.example/b.m3u8"), transitions)

        // The track id is the string "3".
        val subtitle = SubtitleTrack(null, null, "English", "3", false, "en", false, emptyList())
        store.dispatch(SourceAction.SetRemoteSelectedSubtitleTrack("b", subtitle))
        ShadowLooper.idleMainLooper()

        // The string id "3" reaches the receiver as 3L, and it is the only active track there.
        assertEquals(listOf(3L), session.remoteMediaClient.mediaStatus!!.activeTrackIds!!.toList())
    }
}
