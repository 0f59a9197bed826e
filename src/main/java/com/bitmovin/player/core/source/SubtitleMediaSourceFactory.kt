package com.bitmovin.player.core.source

import androidx.media3.common.Format
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/**
 * Makes a media source, with its format, for each side-loaded subtitle track that can be played.
 */
internal interface SubtitleMediaSourceFactory {
    fun createSubtitleMediaSources(
        tracks: List<SubtitleTrack>,
        dataSourceFactory: DataSource.Factory,
        subtitleParserFactory: SubtitleParser.Factory,
        configure: ProgressiveMediaSource.Factory.() -> Unit,
    ): List<Pair<Format, ProgressiveMediaSource>>
}
