package com.bitmovin.player.core.datasource;

import android.annotation.SuppressLint;
import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.android.exoplayer2.upstream.i0_2;
import com.bitmovin.android.exoplayer2.upstream.n_2;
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

public class PreprocessingHttpDataSource implements HttpDataSource {
    private static final ye.a_2 LOG = ye.b_2.i(PreprocessingHttpDataSource.class);
    private final HttpRequestType requestType;
    private final HttpDataSource upstream;
    private final NetworkConfig networkConfig;
    private final WarningCallback warningReporter;
    private PreprocessHttpResponseLoader responseProcessor;
    private HttpRequest preprocessedRequest;
    private byte[] drmPsshData;
    private final HttpDataSource.c_2 requestProperties;

    public PreprocessingHttpDataSource(HttpRequestType requestType, HttpDataSource upstream, NetworkConfig networkConfig, WarningCallback warningReporter) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.networkConfig = networkConfig;
        this.warningReporter = warningReporter;
        this.requestProperties = new HttpDataSource.c_2();
    }

    private HttpRequest buildHttpRequest(n_2 dataSpec) {
        String uri = dataSpec.a.toString();
        Map<String, String> headers = requestProperties.c();
        byte[] body = dataSpec.d;
        String httpMethod = HttpUtil.toMethodName(dataSpec.c);

        return drmPsshData == null
                ? new HttpRequest(uri, headers, body, httpMethod)
                : new DrmRequest(new DrmData(drmPsshData, DrmData.Type.PsshBox), uri, headers, body, httpMethod);
    }

    @Override
    public void addTransferListener(i0_2 transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        synchronized (requestProperties) {
            requestProperties.a();
        }

        upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String name) {
        p4.a_2.e(name);

        synchronized (requestProperties) {
            requestProperties.d(name);
        }

        upstream.clearRequestProperty(name);
    }

    @Override
    public void close() {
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
    public long open(n_2 dataSpec) {
        NetworkConfig requestConfig = networkConfig;
        Future<HttpRequest> requestFuture = null;

        if (requestConfig != null && requestConfig.getPreprocessHttpRequestCallback() != null) {
            preprocessedRequest = buildHttpRequest(dataSpec);
            requestFuture = networkConfig.getPreprocessHttpRequestCallback().preprocessHttpRequest(requestType, preprocessedRequest);
        }

        if (requestFuture != null) {
            try {
                preprocessedRequest = requestFuture.get();
                dataSpec = applyRequest(dataSpec, preprocessedRequest);
            } catch (InterruptedException | ExecutionException e) {
                String warning = "Could not retrieve preprocessed HTTP request from PreprocessHttpRequestCallback: " + getUri();
                warningReporter.warn(SourceWarningCode.General, warning);
                LOG.a(warning);
            }
        }

        long openResult = upstream.open(dataSpec);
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

            return responseProcessor.availableBytes();
        }

        responseProcessor = null;
        return openResult;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        if (responseProcessor != null) {
            return responseProcessor.read(buffer, offset, readLength);
        } else {
            return upstream.read(buffer, offset, readLength);
        }
    }

    @Override
    public void setRequestProperty(String name, String value) {
        p4.a_2.e(name);
        p4.a_2.e(value);

        synchronized (requestProperties) {
            requestProperties.e(name, value);
        }

        upstream.setRequestProperty(name, value);
    }

    private n_2 applyRequest(n_2 dataSpec, HttpRequest request) {
        Uri uri = Uri.parse(request.getUrl());
        int httpMethod = HttpUtil.toMethodCode(request.getMethod());

        n_2 newDataSpec = dataSpec
                .a()
                .i(uri)
                .d(httpMethod)
                .c(request.getBody())
                .a();

        clearAllRequestProperties();

        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                setRequestProperty(header.getKey(), header.getValue());
            }
        }

        return newDataSpec;
    }

    public void setDrmPsshData(byte[] drmPsshData) {
        this.drmPsshData = drmPsshData;
    }
}
