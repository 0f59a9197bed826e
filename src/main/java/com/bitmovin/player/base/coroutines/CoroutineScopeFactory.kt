package com.bitmovin.player.base.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal object CoroutineScopeFactory {
    /**
     * A scope on the [dispatcher] whose children fail independently, named after the [tag] if there is one.
     */
    @JvmStatic
    fun createScope(dispatcher: CoroutineDispatcher, tag: String?): CoroutineScope {
        val context = SupervisorJob() + dispatcher
        return CoroutineScope(if (tag != null) context + CoroutineName(tag) else context)
    }
}
