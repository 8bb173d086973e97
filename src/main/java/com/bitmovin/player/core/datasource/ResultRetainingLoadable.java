/*
 * Copies another ParsingLoadable's source, spec, type, parser and current result into a new
 * loadable whose result callers can later overwrite.
 */
package com.bitmovin.player.core.datasource;

import com.bitmovin.android.exoplayer2.upstream.ParsingLoadable;

public class ResultRetainingLoadable<T> extends ParsingLoadable<T> {

    public ResultRetainingLoadable(ParsingLoadable<T> loadable) {
        super(loadable.dataSource, loadable.dataSpec, loadable.type, loadable.parser);
        // Carries over any result the source loadable already parsed.
        result = loadable.getResult();
    }

    public void setResult(T result) {
        this.result = result;
    }
}
