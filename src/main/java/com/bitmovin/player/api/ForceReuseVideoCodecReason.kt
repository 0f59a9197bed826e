package com.bitmovin.player.api

/**
 * Reasons for which a video codec is reused although the decoder asks for a new one.
 * The tree names no constant yet.
 */
enum class ForceReuseVideoCodecReason
