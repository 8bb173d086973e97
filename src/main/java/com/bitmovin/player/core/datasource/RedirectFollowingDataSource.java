/*
 * Adds an optional mode in which this class follows redirects instead of the connection. In that
 * mode, open first swaps in a known target, and makeConnection walks the chain with automatic
 * following off, recording each hop. getResponseCode then reports the code of the final response.
 * With the mode off, each of these calls falls through to the parent's behaviour.
 */
package com.bitmovin.player.core.datasource;

import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.bitmovin.android.exoplayer2.util.Util;

/**
 * Custom HttpDataSource
 * <p>
 * When manual redirects are enabled it follows redirects itself and remembers
 * the redirected Uris, so later requests go to the redirect target directly.
 */
public class RedirectFollowingDataSource extends DefaultHttpDataSource {
    private boolean manualRedirectsEnabled;
    /**
     * Only updated in manual mode, by each response inside makeConnection.
     */
    private int lastResponseCode;
    /**
     * Maps a requested URI to its latest known target; existing values move forward as longer
     * chains are learned.
     */
    private Map<Uri, Uri> redirectedUris;

    public RedirectFollowingDataSource(
            String userAgent,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            HttpDataSource.RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        this.manualRedirectsEnabled = false;
        this.lastResponseCode = 0;
        this.redirectedUris = new HashMap<>();
    }

    private DataSpec applyCachedRedirect(DataSpec dataSpec) {
        Uri redirect = getRedirectedUri(dataSpec.uri);

        if (redirect != null) {
            return dataSpec.buildUpon().setUri(redirect).build();
        } else {
            return dataSpec;
        }
    }

    /**
     * Checks if a Uri was redirected before and returns the redirected Uri if available, null otherwise.
     *
     * @param uri the uri to check
     * @return the redirected uri or null
     */
    public Uri getRedirectedUri(Uri uri) {
        return redirectedUris.get(uri);
    }

    @Override
    public int getResponseCode() {
        return manualRedirectsEnabled ? lastResponseCode : super.getResponseCode();
    }

    @Override
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        // With manual mode off, the parent's connection handles redirects as configured there.
        if (!manualRedirectsEnabled) {
            return makeDirectConnection(dataSpec);
        }

        URL url = new URL(dataSpec.uri.toString());
        byte[] postBody = dataSpec.httpBody;
        int httpMethod = dataSpec.httpMethod;
        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);
        int redirectCounter = 0;

        while (true) {
            // Because of the post-increment, the first pass sees 0. The loop therefore allows 21
            // redirects, throws on the 22nd pass, and reports 22 in the message.
            if (redirectCounter++ > 20) {
                throw new NoRouteToHostException("Too many redirects: " + redirectCounter);
            }

            URL currentUrl = url;
            HttpURLConnection connection =
                    makeDirectConnection(
                            currentUrl,
                            httpMethod,
                            postBody,
                            position,
                            length,
                            allowGzip,
                            false,
                            dataSpec.httpRequestHeaders
                    );

            lastResponseCode = connection.getResponseCode();
            if (lastResponseCode == HttpURLConnection.HTTP_MULT_CHOICE
                    || lastResponseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || lastResponseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || lastResponseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || (postBody == null
                    && (lastResponseCode == 307
                    || lastResponseCode == 308))) {

                String location = connection.getHeaderField("Location");
                connection.disconnect();
                url = resolveRedirectUrl(currentUrl, location, this.allowCrossProtocolRedirects);
                // Records the hop from the URL just requested, so a chain A to B to C ends up
                // stored as a single entry pointing at C.
                recordRedirect(Uri.parse(currentUrl.toString()), Uri.parse(url.toString()));
                // The body is dropped after the first redirect, so later hops are sent without it.
                postBody = null;
            } else {
                // Any other status, including errors, ends the loop and returns that connection to
                // the caller.
                return connection;
            }
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        if (this.manualRedirectsEnabled) {
            // Only the stored target is applied; if that target redirects again, makeConnection
            // follows it.
            dataSpec = applyCachedRedirect(dataSpec);
        }

        return super.open(dataSpec);
    }

    /**
     * If some entry already points at originalUri, that entry moves on to the new target and no
     * key is added; for example, with A mapped to B, recording B to C turns the entry into A to C.
     * Otherwise a new key is added unless originalUri is already a key, in which case its first
     * target is kept.
     */
    private void recordRedirect(Uri originalUri, Uri redirectedUri) {
        for (Map.Entry<Uri, Uri> entry : redirectedUris.entrySet()) {
            if (Util.areEqual(entry.getValue(), originalUri)) {
                entry.setValue(redirectedUri);
                return;
            }
        }

        if (!redirectedUris.containsKey(originalUri)) {
            redirectedUris.put(originalUri, redirectedUri);
        }
    }

    protected HttpURLConnection makeDirectConnection(DataSpec dataSpec) throws IOException {
        // Calls the parent's makeConnection directly, bypassing this class's override so the
        // redirect loop never calls itself.
        return super.makeConnection(dataSpec);
    }

    protected HttpURLConnection makeDirectConnection(URL url,
                                                     int httpMethod,
                                                     byte[] body,
                                                     long position,
                                                     long length,
                                                     boolean allowGzip,
                                                     boolean followRedirects,
                                                     Map<String, String> requestProperties) throws IOException {
        return super.makeConnection(url, httpMethod, body, position, length, allowGzip, followRedirects, requestProperties);
    }

    public void setManualRedirectsEnabled(boolean manualRedirectsEnabled) {
        this.manualRedirectsEnabled = manualRedirectsEnabled;
    }

    private static URL resolveRedirectUrl(URL originalUrl, String location, boolean allowCrossProtocolRedirects)
            throws MalformedURLException, ProtocolException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }

        // Form the new url.
        URL url = new URL(originalUrl, location);

        // Check that the protocol of the new url is supported.
        String protocol = url.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }

        // Check that this is not a cross-protocol redirect, or that cross-protocol redirects are
        // enabled.
        if (!allowCrossProtocolRedirects && !protocol.equals(originalUrl.getProtocol())) {
            throw new ProtocolException(
                    "Disallowed cross-protocol redirect ("
                            + originalUrl.getProtocol()
                            + " to "
                            + protocol
                            + ")"
            );
        }

        return url;
    }
}
