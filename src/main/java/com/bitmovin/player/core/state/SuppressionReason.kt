package com.bitmovin.player.core.state

/**
 * Why playback is suppressed although it was requested.
 */
enum class SuppressionReason {
    TransientAudioFocusLoss,
    UnsuitableAudioRoute,
    Unknown,
}
