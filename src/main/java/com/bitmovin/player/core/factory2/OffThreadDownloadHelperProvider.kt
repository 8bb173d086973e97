/*
 * Hands out a new OffThreadDownloadHelper on each create() call, through one shared provider.
 */
package com.bitmovin.player.core.factory2

import com.bitmovin.player.core.offlineutil.OffThreadDownloadHelper

internal class OffThreadDownloadHelperProvider {
    fun create(): OffThreadDownloadHelper = OffThreadDownloadHelper()

    companion object {
        val instance = OffThreadDownloadHelperProvider()
    }
}
