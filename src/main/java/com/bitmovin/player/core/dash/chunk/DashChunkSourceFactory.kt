/*
 * Wraps media3's default DASH chunk-source factory so that chunk loads can be tagged with the
 * request type of their track. When the given data source factory is request-aware, each
 * createDashChunkSource call builds a new default factory for that track type. It then re-applies
 * the subtitle settings recorded on this object. Otherwise one shared default factory serves every
 * call. Subtitle settings should be set before chunk sources are created, because per-call
 * factories copy them only at creation.
 */
package com.bitmovin.player.core.dash.chunk

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.dash.BaseUrlExclusionList
import androidx.media3.exoplayer.dash.DashChunkSource
import androidx.media3.exoplayer.dash.DefaultDashChunkSource
import androidx.media3.exoplayer.dash.PlayerEmsgHandler
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoaderErrorThrower
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.network.RequestAwareDataSourceFactory

/**
 * Makes DASH chunk sources whose data sources carry the request type of their track type, when the
 * [dataSourceFactory] can make data sources per request type.
 */
internal class DashChunkSourceFactory(private val dataSourceFactory: DataSource.Factory) : DashChunkSource.Factory {
    /**
     * Shared delegate for factories that are not request-aware and for getOutputTextFormat; it
     * also receives every subtitle setting.
     */
    private val defaultFactory = DefaultDashChunkSource.Factory(dataSourceFactory)
    /**
     * Null means never set, so per-call factories keep their own default.
     */
    private var subtitleParserFactory: SubtitleParser.Factory? = null
    private var parseSubtitlesDuringExtraction: Boolean? = null

    /**
     * Recorded for later per-call factories and forwarded at once to the shared factory, so both
     * paths agree.
     */
    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): DashChunkSource.Factory {
        this.subtitleParserFactory = subtitleParserFactory
        defaultFactory.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): DashChunkSource.Factory {
        this.parseSubtitlesDuringExtraction = parseSubtitlesDuringExtraction
        defaultFactory.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        return this
    }

    /**
     * Answered by the shared factory, which holds the same subtitle settings as the per-call ones.
     */
    override fun getOutputTextFormat(sourceFormat: Format): Format = defaultFactory.getOutputTextFormat(sourceFormat)

    @Suppress("LongParameterList")
    override fun createDashChunkSource(
        manifestLoaderErrorThrower: LoaderErrorThrower,
        manifest: DashManifest,
        baseUrlExclusionList: BaseUrlExclusionList,
        periodIndex: Int,
        adaptationSetIndices: IntArray,
        trackSelection: ExoTrackSelection,
        trackType: Int,
        elapsedRealtimeOffsetMs: Long,
        enableEventMessageTrack: Boolean,
        closedCaptionFormats: List<Format>,
        playerEmsgHandler: PlayerEmsgHandler.PlayerTrackEmsgHandler?,
        transferListener: TransferListener?,
        playerId: PlayerId,
        cmcdConfiguration: CmcdConfiguration?,
    ): DashChunkSource {
        // The request-aware branch creates a fresh factory on every call, since the data source it
        // hands out depends on trackType.
        val factory = when (dataSourceFactory) {
            is RequestAwareDataSourceFactory -> DefaultDashChunkSource.Factory {
                // This lambda is the DataSource.Factory, so each data source it creates carries
                // the request type.
                dataSourceFactory.createRequestDataSource(trackType.toRequestType())
            }.also { factory ->
                subtitleParserFactory?.let { factory.setSubtitleParserFactory(it) }
                // Only settings that were actually set are applied; unset ones leave the new
                // factory's defaults.
                parseSubtitlesDuringExtraction?.let { factory.experimentalParseSubtitlesDuringExtraction(it) }
            }
            else -> defaultFactory
        }
        return factory.createDashChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            baseUrlExclusionList,
            periodIndex,
            adaptationSetIndices,
            trackSelection,
            trackType,
            elapsedRealtimeOffsetMs,
            enableEventMessageTrack,
            closedCaptionFormats,
            playerEmsgHandler,
            transferListener,
            playerId,
            cmcdConfiguration,
        )
    }
}

/**
 * Maps a media3 track type to a request type, for example C.TRACK_TYPE_AUDIO to MediaAudio; any
 * other type, such as metadata, becomes Unknown.
 */
private fun Int.toRequestType() = when (this) {
    C.TRACK_TYPE_VIDEO -> HttpRequestType.MediaVideo
    C.TRACK_TYPE_AUDIO -> HttpRequestType.MediaAudio
    C.TRACK_TYPE_TEXT -> HttpRequestType.MediaSubtitles
    else -> HttpRequestType.Unknown
}
