/*
 * Builds NetworkPathFallbackDataSource instances for media3's HttpDataSource.BaseFactory. Each
 * instance gets the url, timeouts, redirect setting and warning callback stored at construction.
 * The short constructor uses the DefaultHttpDataSource default timeouts and turns off both
 * cross-protocol redirects and URI rewriting. createDataSourceInternal receives the base factory's
 * default request properties, attaches the optional transfer listener, and then applies the
 * rewrite flag.
 */
package com.bitmovin.player.core.network;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import com.bitmovin.player.core.storage.WarningCallback;

public class ConfigurableHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    final private String url;
    final private int connectTimeoutMillis;
    final private int readTimeoutMillis;
    final private boolean allowCrossProtocolRedirects;
    /**
     * Applied through setRewriteUris on each created source, because the data source constructor
     * itself is always given false for rewriteUris.
     */
    final private boolean redirectFlag;
    final private TransferListener transferListener;
    final private WarningCallback warningReporter;

    public ConfigurableHttpDataSourceFactory(String url, TransferListener transferListener, WarningCallback warningReporter) {
        this(
            url,
            transferListener,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            false,
            false,
            warningReporter
        );
    }

    public ConfigurableHttpDataSourceFactory(
        String url,
        TransferListener transferListener,
        int connectTimeoutMillis,
        int readTimeoutMillis,
        boolean allowCrossProtocolRedirects,
        boolean redirectFlag,
        WarningCallback warningReporter
    ) {
        this.url = url;
        this.transferListener = transferListener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.redirectFlag = redirectFlag;
        this.warningReporter = warningReporter;
    }

    @Override
    protected NetworkPathFallbackDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // enforceRedirect and rewriteUris are passed as false and the content type predicate as
        // null; URI rewriting is switched on afterwards from redirectFlag.
        NetworkPathFallbackDataSource dataSource = new NetworkPathFallbackDataSource(
            url,
            connectTimeoutMillis,
            readTimeoutMillis,
            allowCrossProtocolRedirects,
            false,
            defaultRequestProperties,
            null,
            false,
            warningReporter
        );
        // The listener is optional: with null, no listener is attached here.
        if(transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }
        dataSource.setRewriteUris(redirectFlag);
        return dataSource;
    }
}
