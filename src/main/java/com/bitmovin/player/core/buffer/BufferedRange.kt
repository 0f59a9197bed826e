package com.bitmovin.player.core.buffer

/**
 * The buffered part of a media type, from [start] to [end] in seconds, each null while unknown.
 */
internal data class BufferedRange(val start: Double?, val end: Double?)
