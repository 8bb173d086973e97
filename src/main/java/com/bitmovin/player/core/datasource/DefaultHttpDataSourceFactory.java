/*
 * Creates HTTP data sources that retry network-path references over plain http and can follow
 * redirects themselves. Every source it creates shares the same user agent, timeouts, redirect
 * settings, transfer listener and warning callback. Each also gets the default request properties
 * handed in by the base factory.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.player.core.diagnostics.WarningCallback;

public class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final String userAgent;
    private final TransferListener transferListener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    private final boolean manualRedirects;
    private final WarningCallback warningReporter;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, WarningCallback warningReporter) {
        // Uses the library's default connect and read timeouts, with cross-protocol redirects and
        // manual redirects both off.
        this(userAgent, listener, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, false, false, warningReporter);
    }

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, boolean manualRedirects, WarningCallback warningReporter) {
        this.userAgent = userAgent;
        this.transferListener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
        this.manualRedirects = manualRedirects;
        this.warningReporter = warningReporter;
    }

    @Override
    protected HttpsFallbackDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        HttpsFallbackDataSource dataSource = new HttpsFallbackDataSource(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties, warningReporter);

        // A null listener is skipped rather than registered.
        if (transferListener != null) {
            dataSource.addTransferListener(transferListener);
        }

        // When true, the source follows redirects itself and remembers their targets for later
        // opens.
        dataSource.setManualRedirectsEnabled(manualRedirects);
        return dataSource;
    }
}
