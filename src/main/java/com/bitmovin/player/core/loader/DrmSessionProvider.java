package com.bitmovin.player.core.loader;

import com.bitmovin.android.exoplayer2.MediaItem;
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager;
import com.bitmovin.android.exoplayer2.drm.DrmSessionManagerProvider;

public interface DrmSessionProvider extends DrmSessionManagerProvider {
    DrmSessionManager getDrmSession();

    /**
     * Redeclares the inherited get with DrmSessionManager as its return type.
     */
    @Override
    DrmSessionManager get(MediaItem mediaItem);
}
