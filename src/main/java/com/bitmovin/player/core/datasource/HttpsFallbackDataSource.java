package com.bitmovin.player.core.datasource;

import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.n_2;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.core.diagnostics.WarningCallback;

import java.io.IOException;

class HttpsFallbackDataSource extends RedirectFollowingDataSource {
    private static final ye.a_2 LOG = ye.b_2.i(HttpsFallbackDataSource.class);
    private final WarningCallback warningReporter;

    public HttpsFallbackDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, HttpDataSource.c_2 defaultRequestProperties, WarningCallback warningReporter) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        this.warningReporter = warningReporter;
    }

    @Override
    public long open(n_2 dataSpec) {
        if (dataSpec.a.toString().startsWith("//")) {
            n_2 httpsDataSpec = dataSpec.a().i(Uri.parse("https:" + dataSpec.a)).a();
            try {
                // open declares no checked exception; this keeps the IOException handler below valid
                if (false) {
                    throw (IOException) null;
                }
                return super.open(httpsDataSpec);
            } catch (IOException ignored) {
                LOG.c("open: can not open source over https, falling back to http.");
                warningReporter.warn(
                        SourceWarningCode.General,
                        "Network-path reference URI could not be reached over https, falling back to http."
                );
                return super.open(dataSpec.a().i(Uri.parse("http:" + dataSpec.a)).a());
            }
        } else {
            return super.open(dataSpec);
        }
    }
}
