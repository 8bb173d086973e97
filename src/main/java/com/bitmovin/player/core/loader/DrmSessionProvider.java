package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.v1_2;
import com.bitmovin.android.exoplayer2.drm.s_2;
import com.bitmovin.android.exoplayer2.drm.u_2;

public interface DrmSessionProvider extends u_2 {
    s_2 getDrmSession();

    /**
     * Redeclares the inherited get with s_2 as its return type.
     */
    @Override
    s_2 get(v1_2 mediaSource);
}
