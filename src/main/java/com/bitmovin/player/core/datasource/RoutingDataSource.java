/*
 * Picks a concrete data source for each open from the form of the URI, then forwards reads, URI
 * and header queries, and close to it. Local files, app assets and content URIs get fresh library
 * sources. Network-path references and any other scheme go to the shared default source. Transfer
 * listeners are collected so that each freshly created source receives all of them.
 */
package com.bitmovin.player.core.datasource;

import android.content.Context;
import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.AssetDataSource;
import com.bitmovin.android.exoplayer2.upstream.ContentDataSource;
import com.bitmovin.android.exoplayer2.upstream.FileDataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.android.exoplayer2.upstream.TransferListener;
import com.bitmovin.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bitmovin.android.exoplayer2.util.Util;

class RoutingDataSource implements DataSource {
    private final DataSource defaultSource;
    private Context context;
    /**
     * Includes the constructor's listener, which is attached only to sources created in open,
     * never to the default source.
     */
    private List<TransferListener> transferListeners;
    /**
     * Null when no open is in progress; open requires it to be null, and close resets it.
     */
    private DataSource currentSource;

    public RoutingDataSource(Context context, TransferListener transferListener, DataSource defaultSource) {
        this.defaultSource = Assertions.checkNotNull(defaultSource);
        this.context = context;
        this.transferListeners = new ArrayList<>();
        this.transferListeners.add(transferListener);
    }

    private void applyTransferListeners() {
        // The default source already receives each listener added through addTransferListener, so
        // attaching them again here would register duplicates on every open.
        if (currentSource == defaultSource) {
            return;
        }

        for (TransferListener listener : transferListeners) {
            currentSource.addTransferListener(listener);
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        transferListeners.add(transferListener);
        defaultSource.addTransferListener(transferListener);

        if (currentSource != defaultSource && currentSource != null) {
            currentSource.addTransferListener(transferListener);
        }
    }

    @Override
    public void close() throws IOException {
        if (currentSource != null) {
            try {
                currentSource.close();
            } finally {
                // Cleared even if close throws, so the next open's state check still passes.
                currentSource = null;
            }
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return currentSource == null ? DataSource.super.getResponseHeaders() : currentSource.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return currentSource == null ? null : currentSource.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Accepts only a single currentSource
        Assertions.checkState(currentSource == null);

        // Identify currentSource from the provided spec
        String scheme = dataSpec.uri.getScheme();
        // Checked before the local-file test, because a URI such as //host/path has no scheme and
        // would otherwise count as a local file.
        if (dataSpec.uri.toString().startsWith("//")) {
            currentSource = defaultSource;
        } else if (Util.isLocalFileUri(dataSpec.uri)) {
            // A file URI whose path begins with /android_asset/ names a bundled app asset, so it
            // is read through the asset source.
            if (dataSpec.uri.getPath().startsWith("/android_asset/")) {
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
    public int read(byte[] buffer, int readOffset, int readLength) throws IOException {
        return currentSource.read(buffer, readOffset, readLength);
    }
}
