/*
 * HTTP source that opens network-path references (URIs beginning with //) over https first. If
 * that open throws, it reports a warning and retries the same reference over http. Other URIs go
 * straight to RedirectingHttpDataSource; the constructor only passes its settings up and keeps the
 * warning callback.
 */
package com.bitmovin.player.core.network;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.core.storage.WarningCallback;
import com.google.common.base.Predicate;

import java.io.IOException;

class NetworkPathFallbackDataSource extends RedirectingHttpDataSource {

    private final WarningCallback warningReporter;

    public NetworkPathFallbackDataSource(
            String url,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            boolean enforceRedirect,
            HttpDataSource.RequestProperties defaultRequestProperties,
            Predicate<String> contentTypePredicate,
            boolean rewriteUris,
            WarningCallback warningReporter
    ) {
        super(
            url,
            connectTimeoutMillis,
            readTimeoutMillis,
            allowCrossProtocolRedirects,
            enforceRedirect,
            defaultRequestProperties,
            contentTypePredicate,
            rewriteUris
        );

        this.warningReporter = warningReporter;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        if (dataSpec.uri.toString().startsWith("//")) {
            DataSpec requestedDataSpec = dataSpec.buildUpon().setUri(Uri.parse("https:" + dataSpec.uri)).build();

            try {
                return super.open(requestedDataSpec);
            } catch (IOException e) {
                warningReporter.report(SourceWarningCode.General, "Network-path reference URI could not be reached over https, falling back to http.");
            }

            // Reached only after the https attempt failed. A failure here is thrown to the caller
            // without another warning.
            return super.open(dataSpec.buildUpon().setUri(Uri.parse("http:" + dataSpec.uri.toString())).build());
        }

        return super.open(dataSpec);
    }
}
