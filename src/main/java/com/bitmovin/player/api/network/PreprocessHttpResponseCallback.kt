package com.bitmovin.player.api.network

/**
 * Lets the app process an HTTP response before the player reads it.
 */
interface PreprocessHttpResponseCallback
