package com.bitmovin.player.core.metadata

import com.bitmovin.player.base.internal.Disposable

/**
 * Follows the playback of the playlist for as long as the playback session lasts.
 */
internal interface PlaybackLifecycle : Disposable
