package com.bitmovin.player.core.cast

import com.bitmovin.player.base.internal.Disposable

/**
 * Manages the player's sources while they play on a cast receiver; [dispose] releases it with the cast player.
 */
internal interface CastSourcesManager : Disposable
