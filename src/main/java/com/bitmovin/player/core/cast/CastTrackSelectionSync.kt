package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.store.StateStore
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Sends the audio and subtitle tracks selected on the source that plays while casting to the
 * receiver, unless the receiver already plays them. The selection the source starts with is the
 * receiver's own, so only changes are sent.
 */
internal class CastTrackSelectionSync(
    private val store: StateStore,
    scopeProvider: ScopeProvider,
    private val castContext: CastContext,
) : CastSourcesManager {
    private val scope = scopeProvider.createMainScope()

    init {
        scope.launch {
            store.playbackState.activeSourceId.stateFlow().filterNotNull().collectLatest { sourceId ->
                val source = store.find(MetadataSource::class, sourceId) as? MetadataSource ?: return@collectLatest
                combine(
                    source.remoteSelectedAudioTrack.stateFlow(),
                    source.remoteSelectedSubtitleTrack.stateFlow(),
                ) { audio, subtitle ->
                    listOfNotNull(audio?.id, subtitle?.id).mapNotNull(String::toLongOrNull)
                }.drop(1).collect(::selectTracks)
            }
        }
    }

    private fun selectTracks(trackIds: List<Long>) {
        val client = CastContextHelper.getRemoteMediaClient(castContext) ?: return
        val mediaStatus = client.mediaStatus ?: return
        if (mediaStatus.activeTrackIds?.toSet().orEmpty() == trackIds.toSet()) return
        client.setActiveMediaTracks(trackIds.toLongArray())
    }

    override fun dispose() {
        scope.cancel()
    }
}
