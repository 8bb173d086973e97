package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.k_2;
import com.bitmovin.player.api.network.HttpRequestType;

public interface NetworkDataSourceFactory extends k_2.a_2 {
    k_2 createDataSourceFor(HttpRequestType requestType);

    @Override
    k_2 createDataSource();
}
