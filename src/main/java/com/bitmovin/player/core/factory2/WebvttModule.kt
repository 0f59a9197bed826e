/*
 * Returns a new Media3 WebvttParser on each call, built with its default constructor.
 */
package com.bitmovin.player.core.factory2

import androidx.media3.extractor.text.webvtt.WebvttParser

internal abstract class WebvttModule {
    companion object {
        fun createWebvttParser(): WebvttParser = WebvttParser()
    }
}
