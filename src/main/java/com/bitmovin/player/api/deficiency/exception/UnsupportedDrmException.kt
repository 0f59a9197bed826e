/*
 * Exception built from either a message or an optional cause.
 */
package com.bitmovin.player.api.deficiency.exception

class UnsupportedDrmException : Exception {
    constructor(message: String) : super(message)

    constructor(cause: Throwable?) : super(cause)
}
