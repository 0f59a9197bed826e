/*
 * Exception carrying only a message, for a missing network connection.
 */
package com.bitmovin.player.api.deficiency.exception

class NoConnectionException(message: String) : Exception(message)
