package com.bitmovin.player.core.datasource;

import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.n_2;
import com.bitmovin.android.exoplayer2.upstream.s_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import p4.y0_2;

/**
 * Custom HttpDataSource
 * <p>
 * When manual redirects are enabled it follows redirects itself and remembers
 * the redirected Uris, so later requests go to the redirect target directly.
 */
public class RedirectFollowingDataSource extends s_2 {
    private boolean manualRedirectsEnabled;
    private int lastResponseCode;
    private Map<Uri, Uri> redirectedUris;

    public RedirectFollowingDataSource(
            String userAgent,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects,
            HttpDataSource.c_2 defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        this.manualRedirectsEnabled = false;
        this.lastResponseCode = 0;
        this.redirectedUris = new HashMap<>();
    }

    private n_2 applyCachedRedirect(n_2 dataSpec) {
        Uri redirect = getRedirectedUri(dataSpec.a);

        if (redirect != null) {
            return dataSpec.a().i(redirect).a();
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
        return lastResponseCode;
    }

    @Override
    protected HttpURLConnection makeConnection(n_2 dataSpec) throws IOException {
        if (!manualRedirectsEnabled) {
            return makeDirectConnection(dataSpec);
        }

        URL url = new URL(dataSpec.a.toString());
        byte[] postBody = dataSpec.d;
        int httpMethod = dataSpec.c;
        long position = dataSpec.g;
        long length = dataSpec.h;
        boolean allowGzip = dataSpec.d(1);
        int redirectCounter = 0;

        while (true) {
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
                            dataSpec.e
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
                recordRedirect(Uri.parse(currentUrl.toString()), Uri.parse(url.toString()));
                postBody = null;
            } else {
                return connection;
            }
        }
    }

    @Override
    public long open(n_2 dataSpec) {
        if (this.manualRedirectsEnabled) {
            dataSpec = applyCachedRedirect(dataSpec);
        }

        return super.open(dataSpec);
    }

    private void recordRedirect(Uri originalUri, Uri redirectedUri) {
        for (Map.Entry<Uri, Uri> entry : redirectedUris.entrySet()) {
            if (y0_2.c(entry.getValue(), originalUri)) {
                entry.setValue(redirectedUri);
                return;
            }
        }

        if (!redirectedUris.containsKey(originalUri)) {
            redirectedUris.put(originalUri, redirectedUri);
        }
    }

    protected HttpURLConnection makeDirectConnection(n_2 dataSpec) throws IOException {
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
