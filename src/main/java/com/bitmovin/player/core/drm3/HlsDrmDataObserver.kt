/*
 * Watches the store's playback source (its timeline window, updated with each HLS manifest) and reports new
 * Widevine scheme data from the current media playlist as DrmDataParsed source events carrying a PSSH box. Each
 * non-null update triggers a new lookup of this source's manifest in the player's timeline. Scheme data already
 * handled is remembered, so each one is reported at most once while the observer lives. dispose
 * cancels the scope, which stops the collection.
 */
package com.bitmovin.player.core.drm3

import androidx.media3.common.DrmInitData
import androidx.media3.exoplayer.hls.HlsManifest
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.drm.DrmService
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.getHlsManifest
import com.bitmovin.player.core.store.EventDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class HlsDrmDataObserver(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val exoPlayer: ExoPlayerAdapter
) : DrmService {
    private val scope = scopeProvider.createMainScope()
    private val emittedDrmData: MutableList<DrmInitData.SchemeData> = mutableListOf()

    init {
        store.metadataSource.playbackSource.stateFlow()
            .filterNotNull()
            .onEach {
                // The flow value serves only as a trigger, and a null lookup result is skipped.
                val manifest = exoPlayer.currentTimeline.getHlsManifest(sourceId)
                if (manifest != null) {
                    handleManifest(manifest)
                }
            }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    // Emits each Widevine scheme data of the media playlist only once.
    private fun handleManifest(manifest: HlsManifest) {
        // Segments without DRM init data or without a Widevine entry add nothing. distinct removes
        // repeats within this playlist, and the filter removes entries seen in earlier updates.
        val mediaPlaylistDrmData = manifest.mediaPlaylist.segments
            .flatMap { it.drmInitData?.find(WidevineConfig.UUID) ?: listOf() }
            .distinct()
            .filterNot { emittedDrmData.contains(it) }

        mediaPlaylistDrmData.forEach { schemeData ->
            emittedDrmData.add(schemeData)
            // Scheme data without a payload is still recorded as emitted but produces no event.
            schemeData.data?.also { data ->
                eventEmitter.emit(
                    SourceEvent.DrmDataParsed(
                        DrmData(data, DrmData.Type.PsshBox)
                    )
                )
            }
        }
    }
}
