package com.bitmovin.player.core.diagnostics

/** Told what a source's background work does. */
fun interface SourceInfoCallback {
    operator fun invoke(message: String)
}
