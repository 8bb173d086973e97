package com.bitmovin.player.api.offline

/**
 * Names the stored copy of a downloaded resource: the same identifier for the same resource, so the
 * cache finds it again.
 */
fun interface ResourceIdentifierCallback {
    fun createResourceIdentifier(url: String): String
}
