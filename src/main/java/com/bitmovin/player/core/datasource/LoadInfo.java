/*
 * Records one HTTP transfer. The type, URL and start time are fixed at creation; the end time,
 * response URI, response code and bytes read are set as the transfer proceeds and then read
 * through the getters.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.player.api.network.HttpRequestType;

/**
 * What one transfer of a MetricsHttpDataSource came to; it counts as successful until marked
 * otherwise.
 */
public class LoadInfo {
    private final HttpRequestType requestType;
    private final String url;
    private final long startTimeMs;
    private long endTimeMs;
    private String responseUri;
    private int responseCode;
    private long bytesRead;
    private boolean success = true;

    public LoadInfo(HttpRequestType requestType, String url, long startTimeMs) {
        this.requestType = requestType;
        this.url = url;
        this.startTimeMs = startTimeMs;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setEndTime(long endTimeMs) {
        this.endTimeMs = endTimeMs;
    }

    public void setResponseUri(String responseUri) {
        this.responseUri = responseUri;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Adds up over successive reads; reads of 1000 and 500 bytes give 1500.
     */
    public void addBytesRead(int bytes) {
        bytesRead += bytes;
    }

    public HttpRequestType getRequestType() {
        return requestType;
    }

    public String getUrl() {
        return url;
    }

    /** The URL the response came from, after any redirects. */
    public String getRedirectUrl() {
        return responseUri;
    }

    /**
     * A start of 1000 and an end of 1250 give 250 ms; before setEndTime the end is 0, so the
     * result is minus the start time.
     */
    public long getDurationMs() {
        return endTimeMs - startTimeMs;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public long getBytesLoaded() {
        return bytesRead;
    }

    /**
     * Reflects the success flag, which is true from construction until setSuccess(false).
     */
    public boolean isCompleted() {
        return success;
    }
}
