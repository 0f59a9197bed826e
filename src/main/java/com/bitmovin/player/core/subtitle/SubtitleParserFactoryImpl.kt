package com.bitmovin.player.core.subtitle

import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.text.SubtitleParser

/**
 * The subtitle parser factory of the player: TTML goes to [CustomTtmlParser], every other format to
 * [delegate].
 */
@UnstableApi
internal class SubtitleParserFactoryImpl(
    private val delegate: SubtitleParser.Factory,
    private val shouldApplyTtmlRegionWorkaround: () -> Boolean,
) : SubtitleParser.Factory by delegate {
    override fun create(format: Format): SubtitleParser =
        if (format.sampleMimeType == MimeTypes.APPLICATION_TTML) {
            CustomTtmlParser(shouldApplyTtmlRegionWorkaround)
        } else {
            delegate.create(format)
        }
}
