package com.bitmovin.player.core.datasource;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.AssetDataSource;
import com.bitmovin.android.exoplayer2.upstream.ContentDataSource;
import com.bitmovin.android.exoplayer2.upstream.FileDataSource;
import com.bitmovin.android.exoplayer2.upstream.i0_2;
import com.bitmovin.android.exoplayer2.upstream.k_2;
import com.bitmovin.android.exoplayer2.upstream.n_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import p4.y0_2;

class RoutingDataSource implements k_2 {
    private final k_2 defaultSource;
    private Context context;
    private List<i0_2> transferListeners;
    private k_2 currentSource;

    public RoutingDataSource(Context context, i0_2 transferListener, k_2 defaultSource) {
        this.defaultSource = p4.a_2.e(defaultSource);
        this.context = context;
        this.transferListeners = new ArrayList<>();
        this.transferListeners.add(transferListener);
    }

    private void applyTransferListeners() {
        if (currentSource == defaultSource) {
            return;
        }

        for (i0_2 listener : transferListeners) {
            currentSource.addTransferListener(listener);
        }
    }

    @Override
    public void addTransferListener(i0_2 transferListener) {
        transferListeners.add(transferListener);
        defaultSource.addTransferListener(transferListener);

        if (currentSource != defaultSource && currentSource != null) {
            currentSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() {
        if (currentSource != null) {
            try {
                currentSource.close();
            } finally {
                currentSource = null;
            }
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return currentSource == null ? k_2.super.getResponseHeaders() : currentSource.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return currentSource == null ? null : currentSource.getUri();
    }

    @Override
    public long open(n_2 dataSpec) {
        // Accepts only a single currentSource
        p4.a_2.g(currentSource == null);

        // Identify currentSource from the provided spec
        String scheme = dataSpec.a.getScheme();
        if (dataSpec.a.toString().startsWith("//")) {
            currentSource = defaultSource;
        } else if (y0_2.z0(dataSpec.a)) {
            if (dataSpec.a.getPath().startsWith("/android_asset/")) {
                currentSource = new AssetDataSource(context);
            } else {
                currentSource = new FileDataSource();
            }
        } else if ("asset".equals(scheme)) {
            currentSource = new AssetDataSource(context);
        } else if ("content".equals(scheme)) {
            currentSource = new ContentDataSource(context);
        } else {
            currentSource = defaultSource;
        }
        applyTransferListeners();

        return currentSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int readOffset, int readLength) {
        return currentSource.read(buffer, readOffset, readLength);
    }
}
