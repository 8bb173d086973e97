/*
 * Gives callers kotlinx.serialization's default Json instance, with its default settings.
 */
package com.bitmovin.player.core.json

import kotlinx.serialization.json.Json

internal object JsonProvider {
    fun get(): Json = Json
}
