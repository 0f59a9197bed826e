package com.bitmovin.player.core.factory

import com.bitmovin.player.api.playlist.PlaylistApi

/**
 * The playlist API of one playlist session.
 */
interface SourceController : PlaylistApi
