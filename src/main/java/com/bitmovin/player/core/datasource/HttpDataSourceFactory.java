/*
 * Contract for HTTP source factories that can tailor a source to the kind of request. It narrows
 * the inherited methods so they return HTTP sources.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.player.api.network.HttpRequestType;

import java.util.Map;

public interface HttpDataSourceFactory extends HttpDataSource.Factory {
    HttpDataSource createDataSourceFor(HttpRequestType requestType);

    @Override
    HttpDataSource createDataSource();

    @Override
    HttpDataSource.Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties);
}
