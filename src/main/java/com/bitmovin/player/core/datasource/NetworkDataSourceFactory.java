/*
 * Factory contract for general data sources, with an extra method that picks a source for a given
 * HTTP request type.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.DataSource;
import com.bitmovin.player.api.network.HttpRequestType;

public interface NetworkDataSourceFactory extends DataSource.Factory {
    DataSource createDataSourceFor(HttpRequestType requestType);

    @Override
    DataSource createDataSource();
}
