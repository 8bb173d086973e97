package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * One key of a ClearKey licence (JSON Web Key): {"kty":"oct","k":key,"kid":kid}.
 */
internal fun ClearKeyConfigEntry.buildJson(kid: String): JsonObject = buildJsonObject {
    put("kty", "oct")
    put("k", key)
    put("kid", kid)
}
