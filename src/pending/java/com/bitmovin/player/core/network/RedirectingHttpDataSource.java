package com.bitmovin.player.core.network;

import android.net.Uri;

import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import com.google.common.base.Predicate;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/*
  HTTP data source that, when URI rewriting is enabled, follows redirects itself, remembers
  where each URI was redirected to and opens later requests for that URI at the redirect target.
*/
public abstract class RedirectingHttpDataSource extends DefaultHttpDataSource {
    private boolean rewriteUris = false;
    private int lastResponseCode = 0;
    private Map redirectMap = new HashMap<>();

    public RedirectingHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, boolean keepPostFor302Redirects, HttpDataSource.RequestProperties defaultRequestProperties, Predicate<String> contentTypePredicate, boolean retainCachedDataForNonTempering) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, keepPostFor302Redirects, defaultRequestProperties, contentTypePredicate, retainCachedDataForNonTempering);
    }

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
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        if(!rewriteUris) {
            return makeRawConnection(dataSpec);
        }
        else {
            URL url = new URL(dataSpec.uri.toString());
            byte[] postBody = dataSpec.httpBody;
            long position = dataSpec.position;
            long length = dataSpec.length;
            boolean allowGzip = dataSpec.isFlagSet(1);

            int redirectCount = 0;

            while(true) {
                int nextRedirectCount = redirectCount + 1;
                if(redirectCount > 20) {
                    throw new NoRouteToHostException("Too many redirects: " + nextRedirectCount);
                }

                URL previousUrl = url;
                HttpURLConnection connection = makeRawConnection(url, dataSpec.httpMethod, postBody, position, length, allowGzip, false, dataSpec.httpRequestHeaders);
                int responseCode = connection.getResponseCode();
                lastResponseCode = responseCode;
                if(responseCode == 300 || responseCode == 301 || responseCode == 302 || responseCode == 303 || postBody == null && (responseCode == 307 || responseCode == 308)) {
                    String location = connection.getHeaderField("Location");
                    connection.disconnect();
                    url = resolveRedirectUrl(previousUrl, location, allowCrossProtocolRedirects);

                    // Remember the redirect so later requests for the same URI go to the target directly.
                    putRedirect(Uri.parse(previousUrl.toString()),Uri.parse(url.toString()));
                    postBody = null;
                } else {
                    return connection;
                }
                redirectCount = nextRedirectCount;
            }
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

        return super.open(_dataSpec);
    }

    protected HttpURLConnection makeRawConnection(DataSpec dataSpec) throws IOException {
        return super.makeConnection(dataSpec);
    }

    protected HttpURLConnection makeRawConnection(URL url, int httpMethod, byte[] postBody, long position, long length, boolean allowGzip, boolean followRedirects, Map<String, String> requestParameters) throws IOException {
        return super.makeConnection(url, httpMethod, postBody, position, length, allowGzip, followRedirects, requestParameters);
    }

    private static URL resolveRedirectUrl(URL url, String location, boolean allowCrossProtocolRedirects) throws MalformedURLException, ProtocolException {
        if(location == null) {
            throw new ProtocolException("Null location redirect");
        }

        URL result = new URL(url, location);
        String protocol = result.getProtocol();
        if(!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        } else {
            if(!allowCrossProtocolRedirects && !protocol.equals(url.getProtocol())) {
                throw new ProtocolException("Disallowed cross-protocol redirect (" + url.getProtocol() + " to " + protocol + ")");
            } else {
                return result;
            }
        }
    }

    public void setRewriteUris(boolean rewriteUris) {
        this.rewriteUris = rewriteUris;
    }

    /**
     * Returns the response code recorded while following redirects with URI rewriting enabled.
     */
    @Override
    public int getResponseCode() {
        return this.lastResponseCode;
    }
}
