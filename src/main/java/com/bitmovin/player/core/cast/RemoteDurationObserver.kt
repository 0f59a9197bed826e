package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.Disposable

/**
 * Follows the duration that the cast receiver reports; [dispose] releases it with the cast player.
 */
internal interface RemoteDurationObserver : Disposable
