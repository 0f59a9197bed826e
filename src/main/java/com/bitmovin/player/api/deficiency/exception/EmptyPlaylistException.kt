/*
 * Exception with no message or cause, for playlists without sources.
 */
package com.bitmovin.player.api.deficiency.exception

class EmptyPlaylistException : Exception()
