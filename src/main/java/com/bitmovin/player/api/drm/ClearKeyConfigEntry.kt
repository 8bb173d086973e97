package com.bitmovin.player.api.drm

/**
 * One ClearKey key, base64url encoded as the licence JSON carries it.
 */
class ClearKeyConfigEntry(val key: String)
