/*
 * Receives warnings from offline work as a code with a message.
 */
package com.bitmovin.player.core.diagnostics

import com.bitmovin.player.api.deficiency.OfflineWarningCode

fun interface OfflineWarningCallback {
    fun onWarning(code: OfflineWarningCode, message: String)
}
