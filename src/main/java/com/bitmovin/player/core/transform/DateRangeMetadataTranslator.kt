package com.bitmovin.player.core.transform

import com.bitmovin.player.base.internal.Disposable

/**
 * Translates the date ranges of one source's HLS playlists into metadata, until it is disposed.
 */
internal interface DateRangeMetadataTranslator : Disposable
