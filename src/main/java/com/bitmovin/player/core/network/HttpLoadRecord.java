/*
 * Mutable record of one HTTP load. Request type, url and start time are fixed at construction; end
 * time, last redirect location, response code, byte count and the active flag are filled in by
 * setters as the load proceeds.
 */
package com.bitmovin.player.core.network;

import com.bitmovin.player.api.network.HttpRequestType;

public class HttpLoadRecord {

    private HttpRequestType requestType;
    private String url;
    private long startTimeMs;
    private long endTimeMs;
    private String lastRedirectLocation;
    private long bytesTransferred;
    /**
     * True from construction until setActive changes it.
     */
    private boolean active;
    private int responseCode;

    public HttpLoadRecord(HttpRequestType requestType, String url, long startTimeMs) {
        this.requestType = requestType;
        this.url = url;
        this.startTimeMs = startTimeMs;
        this.active = true;
    }

    public long getDurationMs() {
        // Meaningful only after setEndTimeMs: before that, endTimeMs is 0 and the result is the
        // negative start time.
        return endTimeMs - startTimeMs;
    }

    public String getLastRedirectLocation() {
        return lastRedirectLocation;
    }

    public HttpRequestType getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isActive() {
        return active;
    }

    public long getBytesTransferred() {
        return bytesTransferred;
    }

    public void setEndTimeMs(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setLastRedirectLocation(String lastRedirectLocation) {
        this.lastRedirectLocation = lastRedirectLocation;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void addBytesTransferred(int bytesTransferred) {
        // Accumulates across calls, e.g. chunks of 100 and 250 bytes give 350.
        this.bytesTransferred += bytesTransferred;
    }
}
