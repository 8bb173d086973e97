/*
 * Wraps an HTTP source so that a configured request callback can rewrite each request before it is
 * sent, and a configured response callback can process the body before it is read. open builds an
 * HttpRequest from the data spec and the locally mirrored headers, then waits for the callback's
 * result. It applies that result to both the spec and the headers and opens the wrapped source.
 * When a response callback applies, reads are routed through a PreprocessHttpResponseLoader.
 * Without either callback, the wrapped source sees every call unchanged.
 */
package com.bitmovin.player.core.datasource;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.android.exoplayer2.util.Assertions;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.drm.DrmData;
import com.bitmovin.player.api.drm.DrmRequest;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.diagnostics.WarningCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreprocessingHttpDataSource implements HttpDataSource {
    private static final Logger LOG = LoggerFactory.getLogger(PreprocessingHttpDataSource.class);
    private final HttpRequestType requestType;
    private final HttpDataSource upstream;
    private final NetworkConfig networkConfig;
    private final WarningCallback warningReporter;
    /**
     * Set by each open: a loader when the response callback applies, null otherwise. read and
     * close consult it.
     */
    private PreprocessHttpResponseLoader responseProcessor;
    /**
     * Holds the request sent to the request callback in the last open that used it, and is reused
     * to describe the response.
     */
    private HttpRequest preprocessedRequest;
    private byte[] drmPsshData;
    /**
     * Local mirror of the headers set on this source, because the HttpDataSource interface offers
     * no way to read headers back. buildHttpRequest snapshots it.
     */
    private final HttpDataSource.RequestProperties requestProperties;

    public PreprocessingHttpDataSource(HttpRequestType requestType, HttpDataSource upstream, NetworkConfig networkConfig, WarningCallback warningReporter) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.networkConfig = networkConfig;
        this.warningReporter = warningReporter;
        this.requestProperties = new HttpDataSource.RequestProperties();
    }

    private HttpRequest buildHttpRequest(DataSpec dataSpec) {
        String uri = dataSpec.uri.toString();
        Map<String, String> headers = requestProperties.getSnapshot();
        byte[] body = dataSpec.httpBody;
        String httpMethod = HttpUtil.toMethodName(dataSpec.httpMethod);

        // When PSSH data has been set, the callback receives a DrmRequest carrying that data as a
        // PSSH box. Otherwise it receives a plain HttpRequest.
        return drmPsshData == null
                ? new HttpRequest(uri, headers, body, httpMethod)
                : new DrmRequest(new DrmData(drmPsshData, DrmData.Type.PsshBox), uri, headers, body, httpMethod);
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        // Only the local mirror is locked; the wrapped source is updated outside the lock.
        synchronized (requestProperties) {
            requestProperties.clear();
        }

        upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        Assertions.checkNotNull(name);

        synchronized (requestProperties) {
            requestProperties.remove(name);
        }

        upstream.clearRequestProperty(name);
    }

    @Override
    public void close() throws HttpDataSourceException {
        // The response loader is closed before the wrapped source it reads from.
        if (responseProcessor != null) {
            responseProcessor.close();
        }

        upstream.close();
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
    @SuppressLint("UnsafeOptInUsageError")
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        NetworkConfig requestConfig = networkConfig;
        Future<HttpRequest> requestFuture = null;

        if (requestConfig != null && requestConfig.getPreprocessHttpRequestCallback() != null) {
            // Stored before the callback runs, so if the callback's result cannot be obtained,
            // this unmodified request is still used for the response step.
            preprocessedRequest = buildHttpRequest(dataSpec);
            requestFuture = networkConfig.getPreprocessHttpRequestCallback().preprocessHttpRequest(requestType, preprocessedRequest);
        }

        if (requestFuture != null) {
            try {
                // Blocks the calling thread until the callback's future completes.
                preprocessedRequest = requestFuture.get();
                dataSpec = applyRequest(dataSpec, preprocessedRequest);
            } catch (InterruptedException | ExecutionException e) {
                String warning = "Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + dataSpec.uri;
                warningReporter.onWarning(SourceWarningCode.General, warning);
                LOG.warn(warning);
            }
        }

        long openResult = upstream.open(dataSpec);
        // Progressive media requests never get response preprocessing, even when a response
        // callback is configured.
        if (requestType != HttpRequestType.MediaProgressive &&
                networkConfig != null &&
                networkConfig.getPreprocessHttpResponseCallback() != null) {
            HttpRequest request = preprocessedRequest == null ?
                    buildHttpRequest(dataSpec) :
                    preprocessedRequest;

            responseProcessor = new PreprocessHttpResponseLoader(
                    request,
                    networkConfig.getPreprocessHttpResponseCallback(),
                    requestType,
                    upstream,
                    ScopeProvider.create(),
                    openResult
            );

            // From here on, read serves bytes from the loader, and the caller receives the
            // loader's length instead of the wrapped open result.
            return responseProcessor.availableBytes();
        }

        // Cleared so that read and close do not use a loader left over from an earlier open.
        responseProcessor = null;
        return openResult;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (responseProcessor != null) {
            return responseProcessor.read(buffer, offset, readLength);
        } else {
            return upstream.read(buffer, offset, readLength);
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        Assertions.checkNotNull(name);
        Assertions.checkNotNull(value);

        synchronized (requestProperties) {
            requestProperties.set(name, value);
        }

        upstream.setRequestProperty(name, value);
    }

    /**
     * Copies the URL, method and body of the processed request into a new data spec. It replaces
     * every header, on this source and on the wrapped one, with the request's headers; a null
     * header map leaves no headers at all.
     */
    private DataSpec applyRequest(DataSpec dataSpec, HttpRequest request) {
        Uri uri = Uri.parse(request.getUrl());
        // HttpUtil maps the method name back to the library's numeric method constant, the reverse
        // of the mapping in buildHttpRequest.
        int httpMethod = HttpUtil.toMethodCode(request.getMethod());

        DataSpec newDataSpec = dataSpec
                .buildUpon()
                .setUri(uri)
                .setHttpMethod(httpMethod)
                .setHttpBody(request.getBody())
                .build();

        clearAllRequestProperties();

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                setRequestProperty(header.getKey(), header.getValue());
            }
        }

        return newDataSpec;
    }

    /**
     * Takes effect for requests built in later opens and stays in use until replaced.
     */
    public void setDrmPsshData(byte[] drmPsshData) {
        this.drmPsshData = drmPsshData;
    }
}
