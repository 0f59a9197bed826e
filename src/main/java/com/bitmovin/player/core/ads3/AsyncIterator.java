/*
 * Declares a suspend-style next call that takes a Kotlin continuation and returns an untyped
 * result.
 */
package com.bitmovin.player.core.ads3;

import kotlin.coroutines.Continuation;

public interface AsyncIterator {
    Object next(Continuation continuation);
}
