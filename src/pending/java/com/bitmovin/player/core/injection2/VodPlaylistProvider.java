/*
 * Subtype of PlaylistSourceProvider whose factory adds nothing to PlaylistSourceFactory.
 */
package com.bitmovin.player.core.injection2;

public interface VodPlaylistProvider extends PlaylistSourceProvider {

    interface VodPlaylistProviderFactory extends PlaylistSourceProvider.PlaylistSourceFactory {
    }
}
