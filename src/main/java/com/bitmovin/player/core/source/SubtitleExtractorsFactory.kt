package com.bitmovin.player.core.source

import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorsFactory
import androidx.media3.extractor.text.SubtitleExtractor

/**
 * Gives the one subtitle extractor of a side-loaded subtitle track.
 */
internal class SubtitleExtractorsFactory(private val extractor: SubtitleExtractor) : ExtractorsFactory {
    override fun createExtractors(): Array<Extractor> = arrayOf(extractor)
}
