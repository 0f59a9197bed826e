/*
 * Wraps an HTTP source so app callbacks from NetworkConfig can rewrite each request before it is
 * sent and process the response. open turns the DataSpec into an HttpRequest (a DrmRequest once
 * DRM init data was set) and waits on the request callback's future. It then opens upstream with
 * the result and, for request types other than progressive media, hands the open connection to a
 * ResponseInterceptor. While an interceptor is active, reads go through it and close cancels it
 * before closing upstream. Header, URI and response code calls pass straight through to upstream.
 */
package com.bitmovin.player.core.network;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.drm.DrmData;
import com.bitmovin.player.api.drm.DrmRequest;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.api.network.PreprocessHttpRequestCallback;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.storage.WarningCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PreprocessingHttpDataSource implements HttpDataSource {
    /**
     * Replaced on each open that gets past upstream.open: a new interceptor when the response
     * callback applies, otherwise null.
     */
    private ResponseInterceptor activeInterceptor;

    private final HttpDataSource upstream;
    /**
     * When non-null, requests built from then on are DrmRequests carrying it as a PSSH box.
     */
    private byte[] drmInitData;
    private final NetworkConfig networkConfig;
    private final HttpRequestType requestType;
    private final WarningCallback warningReporter;

    public PreprocessingHttpDataSource(HttpRequestType requestType, HttpDataSource upstream, NetworkConfig networkConfig, WarningCallback warningReporter) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.networkConfig = networkConfig;
        this.warningReporter = warningReporter;
    }

    private HttpRequest buildHttpRequest(DataSpec dataSpec) {
        String url = dataSpec.uri.toString();
        Map<String, String> headers = dataSpec.httpRequestHeaders;
        byte[] body = dataSpec.httpBody;
        // The DataSpec holds the method as an int code; HttpMethodCodes turns it into the method
        // name that the callback sees.
        String method = HttpMethodCodes.decodeMethod(dataSpec.httpMethod);

        if (drmInitData != null) {
            return new DrmRequest(new DrmData(drmInitData, DrmData.Type.PsshBox), url, headers, body, method);
        }

        return new HttpRequest(url, headers, body, method);
    }

    @Override
    public void addTransferListener(TransferListener listener) {
        upstream.addTransferListener(listener);
    }

    @Override
    public void clearAllRequestProperties() {
        upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        upstream.clearRequestProperty(name);
    }

    @Override
    public int getResponseCode() {
        return upstream.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public long open(final DataSpec dataSpec) throws HttpDataSourceException {
        HttpRequest originalRequest = buildHttpRequest(dataSpec);
        HttpRequest preprocessedRequest = preprocessRequest(originalRequest);

        DataSpec upstreamDataSpec;

        // null covers no config, no callback, a null future or a failed future; the original
        // DataSpec is then used unchanged.
        if (preprocessedRequest != null) {
            upstreamDataSpec = buildDataSpec(dataSpec, preprocessedRequest);
        } else {
            upstreamDataSpec = dataSpec;
        }

        long contentLength = upstream.open(upstreamDataSpec);

        // Progressive media skips response preprocessing, so its bytes are read straight from
        // upstream.
        if (requestType != HttpRequestType.MediaProgressive && networkConfig != null && networkConfig.getPreprocessHttpResponseCallback() != null) {
            activeInterceptor = new ResponseInterceptor(
                preprocessedRequest == null ? originalRequest : preprocessedRequest,
                networkConfig.getPreprocessHttpResponseCallback(),
                requestType,
                upstream,
                ScopeProvider.Companion.create(),
                contentLength
            );
            // The interceptor's start result replaces the length upstream reported and is what the
            // caller receives.
            contentLength = activeInterceptor.start();
        } else {
            activeInterceptor = null;
        }

        return contentLength;
    }

    @Override
    public void setRequestProperty(String name, String value) {
        // Headers can be changed only per request through the preprocess callback, so this always
        // throws.
        throw new UnsupportedOperationException("use preprocessHttpRequest to set a custom header");
    }

    @Override
    public void close() throws HttpDataSourceException {
        if (activeInterceptor != null) {
            // activeInterceptor is not cleared here; it is replaced only by the next open.
            activeInterceptor.cancel();
        }

        upstream.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (activeInterceptor != null) {
            return activeInterceptor.read(buffer, offset, readLength);
        }

        return upstream.read(buffer, offset, readLength);
    }

    private DataSpec buildDataSpec(DataSpec dataSpec, HttpRequest request) {
        // The callback's url, method, body and headers replace those of the DataSpec. Null headers
        // become an empty map, while fields such as position and length are kept.
        Uri uri = Uri.parse(request.getUrl());
        int httpMethod = HttpMethodCodes.encodeMethod(request.getMethod());
        Map<String, String> headers = request.getHeaders();

        return dataSpec.buildUpon()
                .setUri(uri)
                .setHttpMethod(httpMethod)
                .setHttpBody(request.getBody())
                .setHttpRequestHeaders(headers == null ? Collections.emptyMap() : headers)
                .build();
    }

    private HttpRequest preprocessRequest(final HttpRequest request) {
        if (networkConfig == null) {
            return null;
        }

        PreprocessHttpRequestCallback preprocessHttpRequestCallback = networkConfig.getPreprocessHttpRequestCallback();
        if (preprocessHttpRequestCallback == null) {
            return null;
        }

        Future<HttpRequest> future = preprocessHttpRequestCallback.preprocessHttpRequest(requestType, request);

        if (future == null) {
            return null;
        }

        try {
            // Blocks the loading thread until the callback's future completes. An interrupt or an
            // exception from the callback is reported as a warning, and the original request is
            // used instead.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            String message = "Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + request.getUrl();
            warningReporter.report(SourceWarningCode.General, message);
            return null;
        }
    }

    public void setDrmInitData(byte[] drmInitData) {
        this.drmInitData = drmInitData;
    }
}
