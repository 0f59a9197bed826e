package com.bitmovin.player.base.internal.util

import com.bitmovin.player.base.coroutines.DefaultScopeProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Makes coroutine scopes on the main, IO or default dispatcher. Each call makes a new scope, which its
 * owner cancels when it is disposed.
 */
interface ScopeProvider {
    val dispatchers: DispatcherProvider

    fun createMainScope(tag: String? = null): CoroutineScope

    fun createIoScope(tag: String? = null): CoroutineScope

    fun createDefaultScope(tag: String? = null): CoroutineScope

    companion object {
        fun create(): ScopeProvider = DefaultScopeProvider()
    }
}
