package com.bitmovin.player.core.metadata

import com.bitmovin.player.base.internal.Disposable

/**
 * Translates the SCTE tags of one source's HLS playlists into metadata, until it is disposed.
 */
internal interface ScteMetadataTranslator : Disposable
