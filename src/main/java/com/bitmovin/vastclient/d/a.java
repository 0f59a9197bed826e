/*
 * A single suspend-style call, since a Continuation parameter is how a Kotlin suspend function
 * appears in Java.
 */
package com.bitmovin.vastclient.d;

import kotlin.coroutines.Continuation;

public interface a {
    Object a(Continuation continuation);
}
