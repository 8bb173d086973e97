package com.bitmovin.player.core.loader

/**
 * A failed load of a source: what went wrong, and the exception behind it if there is one.
 */
internal data class LoadError(val message: String, val cause: Throwable?) {
    companion object {
        fun fromValue(value: Any): LoadError =
            if (value is Throwable) LoadError(value.message ?: value.toString(), value) else LoadError(value.toString(), null)
    }
}
