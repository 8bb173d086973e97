package com.bitmovin.player.api.drm

import java.util.UUID

/**
 * ClearKey: the keys are given here and answered locally, so there is no licence URL.
 */
class ClearKeyConfig(
    val entries: List<ClearKeyConfigEntry>,
    keepDrmSessionsAlive: Boolean = false,
) : DrmConfig(UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e"), null, null, keepDrmSessionsAlive)
