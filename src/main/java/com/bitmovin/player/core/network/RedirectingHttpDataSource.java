/*
 * Wraps a DefaultHttpDataSource and, once setRewriteUris(true) is called, sends later opens of a
 * URI straight to where it last ended up. open passes the DataSpec through rewriteSpec before
 * delegating, then compares the URI upstream ended on with the one it asked for and stores any
 * difference through putRedirect; every other method passes straight to upstream. Rewriting is off
 * by default, and turning it off later leaves stored redirects in place but unused.
 */
package com.bitmovin.player.core.network;

import android.net.Uri;

import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import com.google.common.base.Predicate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
  HTTP data source that, when URI rewriting is enabled, remembers where each URI was redirected
  to and opens later requests for that URI at the redirect target.
*/
public abstract class RedirectingHttpDataSource implements HttpDataSource {
    private final HttpDataSource upstream;
    private boolean rewriteUris = false;
    /**
     * Raw map from a requested Uri to the last Uri it was found to redirect to; only Uri keys and
     * values are ever put in it.
     */
    private Map redirectMap = new HashMap<>();

    public RedirectingHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, boolean keepPostFor302Redirects, HttpDataSource.RequestProperties defaultRequestProperties, Predicate<String> contentTypePredicate, boolean retainCachedDataForNonTempering) {
        // Request properties are read once here through getSnapshot, and a null value gives
        // upstream an empty default set.
        upstream = new DefaultHttpDataSource.Factory()
            .setUserAgent(userAgent)
            .setConnectTimeoutMs(connectTimeoutMillis)
            .setReadTimeoutMs(readTimeoutMillis)
            .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects)
            .setKeepPostFor302Redirects(keepPostFor302Redirects)
            .setDefaultRequestProperties(defaultRequestProperties == null ? new HashMap<>() : defaultRequestProperties.getSnapshot())
            .setContentTypePredicate(contentTypePredicate)
            .createDataSource();
    }

    /**
     * Returns the spec unchanged when no redirect is stored for its URI, otherwise a copy with
     * only the URI replaced.
     */
    private DataSpec rewriteSpec(DataSpec dataSpec){
        Uri redirectedUri = getRedirectedUri(dataSpec.uri);

        if(redirectedUri != null)
            return dataSpec.buildUpon().setUri(redirectedUri).build();

        return dataSpec;
    }

    /**
     * Returns the available redirected URI, if additional data has been loaded via a redirect. Otherwise, returns null.
     */
    public Uri getRedirectedUri(Uri from) {
        return (Uri)redirectMap.get(from);
    }

    /**
     * Collapses chains: with A→B stored, a later putRedirect(B, C) turns the entry into A→C
     * instead of adding B→C. Otherwise a new key is stored, while an existing key keeps its first
     * target.
     */
    private void putRedirect(Uri from, Uri to){
        for(Object entry: redirectMap.entrySet()){
            Map.Entry<Uri,Uri> castedEntry = (Map.Entry<Uri,Uri>)entry;
            if(Util.areEqual(castedEntry.getValue(),from)){
                castedEntry.setValue(to);
                return;
            }
        }

        if(!redirectMap.containsKey(from)){
            redirectMap.put(from,to);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        final DataSpec _dataSpec;
        if(rewriteUris){
            _dataSpec = rewriteSpec(dataSpec);
        }
        else {
            _dataSpec = dataSpec;
        }

        // The check below uses the possibly rewritten URI, so a request already sent to a stored
        // target records nothing unless that target redirects again.
        long length = upstream.open(_dataSpec);
        Uri target = upstream.getUri();
        if(rewriteUris && target != null && !target.equals(_dataSpec.uri)) {
            // Remember the redirect so later requests for the same URI go to the target directly.
            putRedirect(_dataSpec.uri, target);
        }
        return length;
    }

    public void setRewriteUris(boolean rewriteUris) {
        this.rewriteUris = rewriteUris;
    }

    @Override
    public int getResponseCode() {
        return upstream.getResponseCode();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws HttpDataSourceException {
        return upstream.read(buffer, offset, length);
    }

    @Override
    public void close() throws HttpDataSourceException {
        upstream.close();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        upstream.setRequestProperty(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        upstream.clearRequestProperty(name);
    }

    @Override
    public void clearAllRequestProperties() {
        upstream.clearAllRequestProperties();
    }
}
