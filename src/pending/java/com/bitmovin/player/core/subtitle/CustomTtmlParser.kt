/*
 * A TTML parser in which the supplied callback decides whether the positioning workaround applies,
 * each time the parser asks.
 */
package com.bitmovin.player.core.subtitle

import androidx.media3.common.util.UnstableApi
import androidx.media3.extractor.text.ttml.TtmlParser

@UnstableApi
internal class CustomTtmlParser(
    private val shouldApplyTtmlRegionWorkaround: () -> Boolean,
) : TtmlParser() {
    override fun shouldApplyPositioningWorkaround(): Boolean {
        return shouldApplyTtmlRegionWorkaround()
    }

    companion object
}
