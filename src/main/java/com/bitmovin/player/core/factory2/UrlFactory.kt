/*
 * Builds a java.net.URL from a string; malformed input throws MalformedURLException.
 */
package com.bitmovin.player.core.factory2

import java.net.URL

internal object UrlFactory {
    @JvmStatic
    fun createUrl(url: String): URL = URL(url)
}
