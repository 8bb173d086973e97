/*
 * Converts between the ClearKey JSON shapes the callback needs. buildLicenseJson turns a
 * ClearKeyConfig into a license response object. extractKeyId reads the key id back out of a key
 * request's UTF-8 JSON body.
 */
package com.bitmovin.player.core.drm2

import com.bitmovin.android.exoplayer2.drm.ExoMediaDrm
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.core.json.JsonProvider
import com.bitmovin.player.core.serialization.buildJson
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal fun ClearKeyConfig.buildLicenseJson(kid: String): JsonObject = buildJsonObject {
    // {"type": "temporary", "keys": [...]} with one key object per configured entry
    put("type", "temporary")
    // Entries keep their configured order, and each is built with the same kid argument.
    put("keys", buildJsonArray {
        entries.forEach { entry ->
            add(entry.buildJson(kid))
        }
    })
}

internal fun ExoMediaDrm.KeyRequest.extractKeyId(): String = JsonProvider.get().run {
    /*
     * Extract "kid" from license request JSON, i.e. {"kids":["LzRloKC2iMif5vmaYAu0WQ"]}
     */
    val requestJson = this@extractKeyId.data.toString(Charsets.UTF_8)

    val element = parseToJsonElement(requestJson)

    // Any body that is not an object, or lacks "kids", yields an empty string rather than an
    // error.
    if (element is JsonObject) {
        if (element.containsKey("kids")) {
            // This expects "kids" to be a JSON array whose first element is a primitive. Only that
            // first id is returned, so {"kids":["a","b"]} gives "a".
            val kids = element["kids"] as JsonArray
            kids[0].jsonPrimitive.content
        } else {
            ""
        }
    } else {
        ""
    }
}
