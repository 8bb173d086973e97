/*
 * Opens network-path references, which start with "//" and carry no scheme, over https first, and
 * falls back to http if that fails. Every other URI goes straight to the redirect-following
 * parent.
 */
package com.bitmovin.player.core.datasource;

import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.core.diagnostics.WarningCallback;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpsFallbackDataSource extends RedirectFollowingDataSource {
    private static final Logger LOG = LoggerFactory.getLogger(HttpsFallbackDataSource.class);
    private final WarningCallback warningReporter;

    public HttpsFallbackDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.RequestProperties defaultRequestProperties, WarningCallback warningReporter) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        this.warningReporter = warningReporter;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        if (dataSpec.uri.toString().startsWith("//")) {
            DataSpec httpsDataSpec = dataSpec.buildUpon().setUri(Uri.parse("https:" + dataSpec.uri)).build();
            try {
                return super.open(httpsDataSpec);
            } catch (IOException ignored) {
                LOG.warn("open: can not open source over https, falling back to http.");
                // The warning is reported before the retry, so it appears whatever the http
                // attempt's outcome.
                warningReporter.onWarning(
                        SourceWarningCode.General,
                        "Network-path reference URI could not be reached over https, falling back to http."
                );
                return super.open(dataSpec.buildUpon().setUri(Uri.parse("http:" + dataSpec.uri)).build());
            }
        } else {
            return super.open(dataSpec);
        }
    }
}
