/*
 * Wraps another HTTP source and records timing, response URI, response code, byte count and
 * success of a transfer in a LoadInfo. open starts a new record, read adds bytes, and close stamps
 * the end time and hands the record to the listener. Calls must therefore run open, read, close to
 * yield one record per transfer. All other methods pass straight to the wrapped source.
 */
package com.bitmovin.player.core.datasource;

import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.player.api.network.HttpRequestType;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricsHttpDataSource implements HttpDataSource {
    private static final Logger LOG = LoggerFactory.getLogger(MetricsHttpDataSource.class);
    private final HttpRequestType requestType;
    private final HttpDataSource upstream;
    private TransferEndListener listener;
    /**
     * Replaced on every open; read and close update whichever record the last open created.
     */
    private LoadInfo loadInfo;

    public MetricsHttpDataSource(HttpRequestType requestType, HttpDataSource upstream, TransferEndListener listener) {
        this.requestType = requestType;
        this.upstream = upstream;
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
    public void close() throws HttpDataSourceException {
        try {
            upstream.close();
        } catch (Exception e) {
            loadInfo.setSuccess(false);
            throw e;
        } finally {
            // Runs whether or not the wrapped close throws, so the listener also receives records
            // of failed transfers.
            loadInfo.setEndTime(System.currentTimeMillis());

            if (listener != null) {
                listener.onTransferEnded(this, loadInfo);
            }
        }
    }

    @Override
    public int getResponseCode() {
        return upstream.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) {
        try {
            // The start time is taken before the upstream open, so connection setup counts toward
            // the load duration.
            loadInfo = new LoadInfo(requestType, dataSpec.uri.toString(), System.currentTimeMillis());

            try {
                long openResult = upstream.open(dataSpec);

                loadInfo.setResponseUri(upstream.getUri().toString());
                // A negative code from the wrapped source is stored as 0.
                int responseCode = Math.max(0, upstream.getResponseCode());
                loadInfo.setResponseCode(responseCode);

                return openResult;
            } catch (InvalidResponseCodeException e) {
                loadInfo.setSuccess(false);
                loadInfo.setResponseCode(e.responseCode);
                throw e;
            } catch (Exception e) {
                loadInfo.setSuccess(false);
                throw e;
            }
        } catch (Throwable thrown) {
            // The signature declares no checked exceptions, so anything thrown is passed on
            // unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        try {
            int bytesRead = upstream.read(buffer, offset, readLength);
            // End of input is signalled by a negative return value, which is counted here as zero
            // bytes.
            loadInfo.addBytesRead(Math.max(bytesRead, 0));
            return bytesRead;
        } catch (Exception e) {
            loadInfo.setSuccess(false);
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        upstream.setRequestProperty(name, value);
    }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface TransferEndListener {
        void onTransferEnded(MetricsHttpDataSource source, LoadInfo loadInfo);
    }
}
