package com.bitmovin.player.api.network

/**
 * Hooks into the HTTP requests and responses of the player.
 */
data class NetworkConfig(
    val preprocessHttpRequestCallback: PreprocessHttpRequestCallback? = null,
    val preprocessHttpResponseCallback: PreprocessHttpResponseCallback? = null,
)
