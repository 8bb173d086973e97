package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.z_2;

public class ResultRetainingLoadable<T> extends z_2<T> {

    public ResultRetainingLoadable(z_2<T> loadable) {
        super(loadable.dataSource, loadable.dataSpec, loadable.type, loadable.parser, loadable.loadTaskId);
        result = loadable.getResult();
    }

    public void setResult(T result) {
        this.result = result;
    }
}
