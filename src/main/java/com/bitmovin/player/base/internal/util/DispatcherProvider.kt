/*
 * Supplies default, IO and main coroutine dispatchers; ScopeProvider exposes one as its
 * dispatchers.
 */
package com.bitmovin.player.base.internal.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

interface DispatcherProvider {
    val default: CoroutineDispatcher
    val io: CoroutineDispatcher
    val main: MainCoroutineDispatcher
}
