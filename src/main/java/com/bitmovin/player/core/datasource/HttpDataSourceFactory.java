package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource;
import com.bitmovin.player.api.network.HttpRequestType;

import java.util.Map;

public interface HttpDataSourceFactory extends HttpDataSource.b_2 {
    HttpDataSource createDataSourceFor(HttpRequestType requestType);

    @Override
    HttpDataSource createDataSource();

    @Override
    HttpDataSource.b_2 setDefaultRequestProperties(Map<String, String> defaultRequestProperties);
}
