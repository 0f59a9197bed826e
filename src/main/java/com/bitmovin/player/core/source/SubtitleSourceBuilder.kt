/*
 * Turns side-loaded text tracks into progressive sources that extract cues with a
 * SubtitleExtractor, and pairs each source with the Format it was built from. Tracks that cannot
 * be played are dropped, and those that have a url but an unusable format also raise a warning.
 */
package com.bitmovin.player.core.source

import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.TrackType
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.storage.TrackMetadata

internal class SubtitleSourceBuilder(
    private val deficiencyService: TrackMetadata,
    private val exoPlayer: ExoPlayerAdapter,
) : SubtitleMediaSourceFactory {

    override fun createSubtitleMediaSources(
        tracks: List<SubtitleTrack>,
        dataSourceFactory: DataSource.Factory,
        subtitleParserFactory: SubtitleParser.Factory,
        configure: ProgressiveMediaSource.Factory.() -> Unit,
    ): List<Pair<Format, ProgressiveMediaSource>> {
        return tracks.mapNotNull { track ->
            when {
                // Tracks of other types, or tracks without a url, are dropped with no warning.
                track.type != TrackType.Text || track.url.isNullOrEmpty() -> null

                else -> {
                    val subtitleConfig = track.toSubtitleConfiguration()
                    // This is null when the track has no mimeType and none can be guessed from the
                    // url; that case falls through to the warning below.
                    val format = subtitleConfig?.toFormat()

                    // Both a text renderer of the player and the parser factory must accept the
                    // format.
                    if (format != null && exoPlayer.supportsFormat(format) && subtitleParserFactory.supportsFormat(format)) {
                        // The caller's configure block runs after construction, so it can override
                        // what this factory set.
                        val mediaSourceFactory = ProgressiveMediaSource.Factory(
                            dataSourceFactory,
                            SubtitleExtractorsFactory(SubtitleExtractor(subtitleParserFactory.create(format), format)),
                        ).apply(configure)

                        // subtitleConfig is not null here, since format was made from it.
                        val source = mediaSourceFactory.createMediaSource(
                            MediaItem.fromUri(
                                subtitleConfig!!.uri.toString(),
                            ),
                        )
                        format to source
                    } else {
                        deficiencyService.addWarning(SourceWarningCode.UnsupportedCodecOrFormat, track.url)
                        null
                    }
                }
            }
        }
    }
}
