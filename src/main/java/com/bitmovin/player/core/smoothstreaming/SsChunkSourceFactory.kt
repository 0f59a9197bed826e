/*
 * Builds SmoothStreaming chunk sources whose data source is tagged with a request type, resolved
 * from the manifest and stream element index, when the wrapped factory is request-aware. A
 * DefaultSsChunkSource.Factory is kept alongside only to receive the subtitle settings and to
 * answer getOutputTextFormat. The chunk sources themselves are constructed directly, using the
 * subtitle parser factory and extraction flag stored in this class. The setters must therefore run
 * before createChunkSource for their values to reach new chunk sources.
 */
package com.bitmovin.player.core.smoothstreaming

import androidx.media3.common.Format
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.TransferListener
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource
import androidx.media3.exoplayer.smoothstreaming.SsChunkSource
import androidx.media3.exoplayer.smoothstreaming.manifest.SsManifest
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoaderErrorThrower
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.core.network.RequestAwareDataSourceFactory

internal class SsChunkSourceFactory(private val dataSourceFactory: DataSource.Factory) :
    SsChunkSource.Factory {
    /**
     * Wraps the same upstream factory, so it reports text output formats consistent with the
     * subtitle settings that both setters mirror into it.
     */
    private val defaultFactory = DefaultSsChunkSource.Factory(dataSourceFactory)
    private var subtitleParserFactory: SubtitleParser.Factory = DefaultSubtitleParserFactory()
    private var parseSubtitlesDuringExtraction = false

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): SsChunkSource.Factory {
        this.subtitleParserFactory = subtitleParserFactory
        defaultFactory.setSubtitleParserFactory(subtitleParserFactory)
        return this
    }

    override fun experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction: Boolean): SsChunkSource.Factory {
        this.parseSubtitlesDuringExtraction = parseSubtitlesDuringExtraction
        defaultFactory.experimentalParseSubtitlesDuringExtraction(parseSubtitlesDuringExtraction)
        return this
    }

    override fun getOutputTextFormat(sourceFormat: Format): Format = defaultFactory.getOutputTextFormat(sourceFormat)

    @Suppress("LongParameterList")
    override fun createChunkSource(
        manifestLoaderErrorThrower: LoaderErrorThrower,
        manifest: SsManifest,
        elementIndex: Int,
        trackSelection: ExoTrackSelection,
        transferListener: TransferListener?,
        cmcdConfiguration: CmcdConfiguration?,
    ): SsChunkSource {
        val dataSource = when (dataSourceFactory) {
            is RequestAwareDataSourceFactory -> {
                // Each call creates a fresh data source, so every chunk source gets its own
                // instance tagged with the type of its stream element.
                val requestType = RequestTypeResolver.resolve(manifest, elementIndex)

                dataSourceFactory.createRequestDataSource(requestType)
            }
            else -> dataSourceFactory.createDataSource()
        }

        // With a null listener, no transfer events are reported for this chunk source's loads.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener)
        }

        return DefaultSsChunkSource(
            manifestLoaderErrorThrower,
            manifest,
            elementIndex,
            trackSelection,
            dataSource,
            cmcdConfiguration,
            subtitleParserFactory,
            parseSubtitlesDuringExtraction,
        )
    }
}
