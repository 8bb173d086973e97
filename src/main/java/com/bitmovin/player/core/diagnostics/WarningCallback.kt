/*
 * Receives a source's warnings as a code with a message.
 */
package com.bitmovin.player.core.diagnostics

import com.bitmovin.player.api.deficiency.SourceWarningCode

fun interface WarningCallback {
    fun onWarning(code: SourceWarningCode, message: String)
}
