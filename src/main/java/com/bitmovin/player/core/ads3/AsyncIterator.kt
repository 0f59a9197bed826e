/*
 * Declares a suspending next call that gives the next element, or null when none is left.
 */
package com.bitmovin.player.core.ads3

internal interface AsyncIterator<T> {
    suspend fun next(): T?
}
