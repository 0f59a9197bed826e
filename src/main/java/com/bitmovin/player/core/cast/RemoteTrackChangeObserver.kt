package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.Disposable

/**
 * Follows the track changes of the cast receiver; [dispose] releases it with the cast player.
 */
internal interface RemoteTrackChangeObserver : Disposable
