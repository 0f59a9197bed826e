/*
 * Routes each open call to a local reader for file, asset and content URIs, or to the given
 * upstream source for everything else, including network-path references that begin with //. The
 * chosen source stays in chosenSource from open until close. read, getUri and getResponseHeaders
 * delegate to it. Listeners go straight to the upstream source as they are added, and are copied
 * onto each newly created local source when it is chosen.
 */
package com.bitmovin.player.core.network;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.AssetDataSource;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DataSource implementation that chooses an AssetDataSource, ContentDataSource or FileDataSource
 * based on a given Uri, or an upstream DataSource for all others.
 */
class ContentTypeRouterDataSource implements DataSource {

    private final DataSource upstreamSource;
    /**
     * The constructor's listener goes only into this list, not onto upstreamSource, so it reaches
     * local sources alone.
     */
    private List<TransferListener> listeners;
    private DataSource chosenSource;
    private Context context;

    /**
     * Creates a data source router with an upstream DataSource that handles the requests that
     * cannot be forwarded to a local DataSource.
     */
    public ContentTypeRouterDataSource(Context context, TransferListener listener, DataSource dataSource) {
        upstreamSource = Assertions.checkNotNull(dataSource);
        this.context = context;
        listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        listeners.add(transferListener);

        upstreamSource.addTransferListener(transferListener);
        // A local source that is already open also gets the new listener. The upstream source was
        // covered just above, so it is skipped here to avoid adding the listener twice.
        if (chosenSource != upstreamSource && chosenSource != null) {
            chosenSource.addTransferListener(transferListener);
        }
    }

    @Override
    public Uri getUri() {
        return chosenSource == null ? null : chosenSource.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // open must not be called again until close has reset chosenSource to null.
        Assertions.checkState(chosenSource == null);

        String scheme = dataSpec.uri.getScheme();

        // Must come before the local-file test: a // URI has no scheme, and Util.isLocalFileUri
        // treats a missing scheme as a local file.
        if (dataSpec.uri.toString().startsWith("//")) {
            // HttpDataSource can have to deal with URLs using the network-path reference URI scheme.
            chosenSource = upstreamSource;
        } else if (Util.isLocalFileUri(dataSpec.uri)) {
            if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
                chosenSource = new AssetDataSource(context);
            } else {
                chosenSource = new FileDataSource();
            }
        } else if ("asset".equals(scheme)) {
            chosenSource = new AssetDataSource(context);
        } else if ("content".equals(scheme)) {
            chosenSource = new ContentDataSource(context);
        } else {
            chosenSource = upstreamSource;
        }

        // Listeners are attached before open so the new source reports this transfer from its
        // start.
        propagateTransferListeners();

        return chosenSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return chosenSource.read(buffer, offset, readLength);
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return chosenSource == null ? DataSource.super.getResponseHeaders() : chosenSource.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        if (chosenSource != null) {
            try {
                // The finally block clears chosenSource even when close throws, so the router can
                // be opened again.
                chosenSource.close();
            } finally {
                chosenSource = null;
            }
        }
    }

    /**
     * A fresh local source has no listeners yet; upstreamSource already received every listener
     * added after construction.
     */
    private void propagateTransferListeners() {
        if (chosenSource == upstreamSource) {
            return;
        }

        for (TransferListener transferListener : listeners) {
            chosenSource.addTransferListener(transferListener);
        }
    }

}
