/*
 * Wraps Media3's DefaultSubtitleParserFactory in SubtitleParserFactoryImpl and hands it a switch
 * for the TTML region workaround.
 */
package com.bitmovin.player.core.factory2

import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.core.subtitle.SubtitleParserFactoryImpl

internal abstract class SubtitleModule {
    companion object {
        /**
         * The flag is passed as a lambda, so it is read from tweaksConfig each time the lambda is
         * invoked rather than once at creation.
         */
        fun createSubtitleParserFactory(playerConfig: PlayerConfig): SubtitleParser.Factory =
            SubtitleParserFactoryImpl(
                DefaultSubtitleParserFactory(),
                { playerConfig.tweaksConfig.shouldApplyTtmlRegionWorkaround }
            )
    }
}
