/*
 * Picks one of three thumbnail origins for a source when it is built and serves getThumbnail from
 * it. With a configured thumbnail track it loads the WebVTT cues at once; otherwise it listens to
 * the player and, on the first timeline that holds the source's HLS manifest, parses the
 * image-stream tags and loads their playlists. Both loads only set tracks from coroutines in the
 * scope. While tracks is empty and the timeline has a DASH manifest, each call extracts a
 * thumbnail from that manifest instead. dispose removes the listener and cancels the scope, which
 * stops a load still running.
 */
package com.bitmovin.player.core.thumbnail

import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SessionStore
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.exo.findWindow
import com.bitmovin.player.core.exo.getDashManifest
import com.bitmovin.player.core.exo.getHlsManifest
import com.bitmovin.player.core.exo.getPeriodIndexForPosition
import com.bitmovin.player.core.hls.HlsManifestParser
import com.bitmovin.player.core.offlineoptions.ThumbnailSettings
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.storage.TrackMetadata
import com.bitmovin.player.core.store.EventDispatcher
import com.bitmovin.player.core.thumbnail2.DashThumbnailExtractor
import com.bitmovin.player.core.thumbnail2.ThumbnailResult
import com.bitmovin.player.core.thumbnail3.ThumbnailTrackLoader
import com.bitmovin.player.core.thumbnails.ImageStreamResult
import com.bitmovin.player.core.thumbnails.ThumbnailPlaylistLoader
import com.bitmovin.player.core.thumbnails.parseImageStreamInfo
import com.bitmovin.player.core.util2.SourceConfigHolder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The thumbnails of the source [sourceId], for the size of the view: from its WebVTT thumbnail track
 * when its config names one, else from the image streams of its HLS multivariant playlist, once the
 * timeline has it, or from the image adaptation sets of its DASH manifest.
 */
@Suppress("LongParameterList", "UnusedPrivateProperty")
internal class PlayerEngine(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: EventDispatcher,
    private val eventEmitter: SessionStore,
    private val sourceProvider: SourceProvider,
    private val playerConfig: PlayerConfig,
    private val exoPlayer: ExoPlayerAdapter,
    private val sourceConfigHolder: SourceConfigHolder,
    private val deficiencyService: TrackMetadata,
    private val thumbnailSettings: ThumbnailSettings?,
    private val thumbnailTrackLoader: ThumbnailTrackLoader,
    private val thumbnailPlaylistLoader: ThumbnailPlaylistLoader,
    private val dashThumbnailExtractor: DashThumbnailExtractor,
    private val hlsManifestParser: HlsManifestParser,
    private val baseUrlExclusionList: BaseUrlExclusionList,
) : ThumbnailService, Player.Listener {
    /**
     * Scope of both loads; cancelling it in dispose drops a load that has not finished.
     */
    private val scope = scopeProvider.createMainScope()
    /**
     * Empty until a load finishes; once it is non-empty, getThumbnail no longer takes the DASH
     * path.
     */
    private var tracks: List<ThumbnailTrack2> = emptyList()
    /**
     * Set once the HLS image streams have been parsed, so later timeline changes neither parse nor
     * load them again, even when no stream was found.
     */
    private var isImageStreamLoadStarted = false

    init {
        val thumbnailTrack = sourceProvider.getSource(sourceId).config.thumbnailTrack
        if (thumbnailTrack != null) {
            scope.launch {
                // Each Loaded result becomes one WebVTT track, and the list replaces tracks as a
                // whole.
                tracks = thumbnailTrackLoader.loadCues(MediaPlaylist.WebVtt(thumbnailTrack.url))
                    .filterIsInstance<CueResult.Loaded>()
                    .map { ThumbnailTrack2.WebVttTrack(it.thumbnails) }
            }
        } else {
            // Without a configured track the engine waits for timeline changes; the listener stays
            // registered until dispose.
            exoPlayer.addListener(this)
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        // Timeline changes before the source's window appears, or after the load has started, are
        // ignored.
        if (isImageStreamLoadStarted || timeline.findWindow(sourceId) == null) return
        // Returns before the flag is set when there is no HLS manifest, so a later timeline can
        // still start the load.
        val hlsManifest = timeline.getHlsManifest(sourceId) ?: return
        isImageStreamLoadStarted = true
        // Only #EXT-X-IMAGE-STREAM-INF tags count; a tag that fails to parse adds a warning and is
        // skipped, while the others still load.
        val imageStreams = hlsManifest.multivariantPlaylist.tags
            .filter { it.startsWith("#EXT-X-IMAGE-STREAM-INF") }
            .mapNotNull { tag ->
                when (val result = hlsManifestParser.parseImageStreamInfo(tag)) {
                    is ImageStreamResult.Success -> result.imageStreamInfo
                    is ImageStreamResult.Failure -> {
                        deficiencyService.addWarning(result.warning.code, result.warning.message)
                        null
                    }
                }
            }
        // With no image stream, tracks stays empty and nothing is loaded.
        if (imageStreams.isEmpty()) return
        scope.launch {
            // Each loaded stream becomes one track of its resolution; the new list replaces tracks
            // as a whole.
            tracks = thumbnailPlaylistLoader
                .loadThumbnails(MediaPlaylist.ImageMediaPlaylist(hlsManifest.multivariantPlaylist.baseUri, imageStreams))
                .map { ThumbnailTrack2.ThumbnailTrackItem(it.resolution, it.thumbnails) }
        }
    }

    override fun getThumbnail(time: Double): Thumbnail? {
        val timeline = exoPlayer.currentTimeline
        val dashManifest = timeline.getDashManifest(sourceId)
        // The DASH path is chosen anew on each call while no track is loaded; its result is not
        // cached.
        if (tracks.isEmpty() && dashManifest != null) {
            // When no period index is found for the time, no thumbnail is returned.
            val periodIndex = timeline.getPeriodIndexForPosition(time, sourceId) ?: return null
            // The lambda picks the image's base URL: the one the exclusion list selects, else the
            // first one listed.
            val result = dashThumbnailExtractor.extractThumbnail(
                time,
                sourceConfigHolder.viewportSize,
                dashManifest,
                periodIndex,
            ) { baseUrls -> (baseUrlExclusionList.selectBaseUrl(baseUrls) ?: baseUrls.first()).url }
            return when (result) {
                is ThumbnailResult.Success -> result.thumbnail
                is ThumbnailResult.Failure -> {
                    // A failed extraction adds a warning on every call that reaches it, and the
                    // call returns null.
                    deficiencyService.addWarning(SourceWarningCode.ThumbnailLoadingFailed, result.message)
                    null
                }
            }
        }
        // With tracks loaded, one is chosen for the current view size and asked for the thumbnail
        // at the time.
        return tracks.selectTrack(sourceConfigHolder.viewportSize).getThumbnailAt(time)
    }

    override fun dispose() {
        exoPlayer.removeListener(this)
        scope.cancel()
    }
}
