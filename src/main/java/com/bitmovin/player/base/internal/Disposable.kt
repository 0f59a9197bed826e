package com.bitmovin.player.base.internal

/**
 * A component that holds resources (listeners, coroutine scopes, ...) until [dispose] releases them.
 */
interface Disposable {
    fun dispose()
}
