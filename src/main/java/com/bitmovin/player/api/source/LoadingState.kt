package com.bitmovin.player.api.source

/**
 * Whether a source is loaded.
 */
enum class LoadingState {
    Unloaded,
    Loaded,
}
