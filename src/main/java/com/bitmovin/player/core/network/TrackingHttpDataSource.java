/*
 * Wraps an HttpDataSource and keeps an HttpLoadRecord per open: request type, URL and start time
 * at open, then final URL, response code and bytes read, and an end time at close, when the record
 * goes to the CloseListener. A failure in open, read or close marks the record inactive before the
 * exception is rethrown.
 */
package com.bitmovin.player.core.network;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import com.bitmovin.player.api.network.HttpRequestType;

import java.util.Map;

public class TrackingHttpDataSource implements HttpDataSource {

    public interface CloseListener {
        void onClosed(TrackingHttpDataSource datasource, HttpLoadRecord metrics);
    }

    private final HttpRequestType requestType;
    private final HttpDataSource upstream;
    private CloseListener listener;
    /**
     * Replaced on every open, so read and close only see the latest request; both need open to
     * have run first.
     */
    private HttpLoadRecord metrics;

    /**
     * listener may be null, in which case close reports the record to nobody.
     */
    public TrackingHttpDataSource(HttpRequestType requestType, HttpDataSource dataSource, CloseListener listener) {
        this.requestType = requestType;
        this.upstream = dataSource;
        this.listener = listener;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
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
    public void close() throws HttpDataSource.HttpDataSourceException {
        try {
            upstream.close();
        } catch (Exception t) {
            metrics.setActive(false);
            throw t;
        } finally {
            metrics.setEndTimeMs(System.currentTimeMillis());
            if (listener != null) {
                listener.onClosed(this, metrics);
            }
        }
    }

    @Override
    public int getResponseCode() {
        return upstream.getResponseCode();
    }

    @Override
    public Map getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        metrics = new HttpLoadRecord(requestType, dataSpec.uri.toString(), System.currentTimeMillis());
        try {
            long result;

            result = upstream.open(dataSpec);
            metrics.setLastRedirectLocation(upstream.getUri().toString());
            // A negative response code from upstream is recorded as 0.
            int responseCode = Math.max(0, upstream.getResponseCode());
            metrics.setResponseCode(responseCode);
            return result;
        } catch (HttpDataSource.InvalidResponseCodeException ex) {
            metrics.setActive(false);
            metrics.setResponseCode(ex.responseCode);
            throw ex;
        } catch (Exception ex) {
            metrics.setActive(false);
            throw ex;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
        try {
            int result = upstream.read(buffer, offset, readLength);
            // End of input comes back as a negative count, which adds nothing to the byte total.
            metrics.addBytesTransferred(Math.max(result, 0));
            return result;
        } catch (Exception ex) {
            metrics.setActive(false);
            throw ex;
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        upstream.setRequestProperty(key, value);
    }
}
