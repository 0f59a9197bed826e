/*
 * A TTML parser made with a callback that tells whether the TTML region workaround applies. media3's
 * TtmlParser is final and has no positioning hook, so this parser holds one and hands every call to it.
 */
package com.bitmovin.player.core.subtitle

import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.ttml.TtmlParser

@UnstableApi
internal class CustomTtmlParser(
    private val shouldApplyTtmlRegionWorkaround: () -> Boolean,
    private val parser: TtmlParser = TtmlParser(),
) : SubtitleParser by parser {

    companion object
}
