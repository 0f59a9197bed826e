/*
 * HLS playlist tracker that keeps retrying playlist loads that fail with a connection error,
 * resetting the error count each time; every other error gets the default handling. The same rule
 * covers both the multivariant playlist and each media playlist, through its own bundle subclass.
 * Media playlists are loaded with a data source factory separate from the one given to the parent.
 */
package com.bitmovin.player.core.hls2;

import android.net.Uri;

import androidx.media3.exoplayer.hls.HlsDataSourceFactory;
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;
import androidx.media3.exoplayer.upstream.ParsingLoadable;
import com.bitmovin.player.core.storage.ErrorUtils;

import java.io.IOException;
import java.util.List;

public class RetryingHlsPlaylistTracker extends DefaultHlsPlaylistTracker {

    protected class RetryingMediaPlaylistBundle extends MediaPlaylistBundle {

        public RetryingMediaPlaylistBundle(Uri playlistUrl, HlsDataSourceFactory dataSourceFactory) {
            super(playlistUrl, dataSourceFactory);
        }

        @Override
        public Loader.LoadErrorAction onLoadError(
            ParsingLoadable<HlsPlaylist> loadable,
            long elapsedRealtimeMs,
            long loadDurationMs,
            IOException error,
            int errorCount
        ) {
            if (ErrorUtils.isConnectionError(error)) {
                // RETRY_RESET_ERROR_COUNT retries with the count reset, so connection failures
                // never use up the policy's retry limit.
                return Loader.RETRY_RESET_ERROR_COUNT;
            }
            return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    private final HlsDataSourceFactory dataSourceFactory;

    public RetryingHlsPlaylistTracker(
        HlsDataSourceFactory dataSourceFactory,
        HlsDataSourceFactory mediaPlaylistDataSourceFactory,
        LoadErrorHandlingPolicy loadErrorHandlingPolicy,
        HlsPlaylistParserFactory playlistParserFactory
    ) {
        super(
            dataSourceFactory,
            loadErrorHandlingPolicy,
            playlistParserFactory
        );

        // Kept separately because createBundles builds the media playlist bundles with this
        // factory, not with the one given to super.
        this.dataSourceFactory = mediaPlaylistDataSourceFactory;
    }

    /**
     * Replaces the parent's bundle creation so each media playlist URL gets a retrying bundle in
     * the parent's playlistBundles map.
     */
    @Override
    protected void createBundles(List<Uri> urls) {
        for (int i = 0, size = urls.size(); i < size; i++) {
            Uri playlistUrl = urls.get(i);
            MediaPlaylistBundle bundle = new RetryingMediaPlaylistBundle(playlistUrl, dataSourceFactory);
            playlistBundles.put(playlistUrl, bundle);
        }
    }

    @Override
    public Loader.LoadErrorAction onLoadError(
        ParsingLoadable<HlsPlaylist> loadable,
        long elapsedRealtimeMs,
        long loadDurationMs,
        IOException error,
        int errorCount
    ) {
        // Covers the multivariant playlist load; media playlist loads go through the bundle
        // override above.
        if (ErrorUtils.isConnectionError(error)) {
            return Loader.RETRY_RESET_ERROR_COUNT;
        }
        return super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
    }
}
