package com.bitmovin.player.core.impression

import com.bitmovin.player.base.internal.Disposable

/**
 * A reporter that runs for the player's lifetime and is disposed with it.
 */
internal interface ReporterLifecycle : Disposable
