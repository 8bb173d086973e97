/*
 * Provides a shared SLF4J logger named after OfflineModule. It also provides two adapters that
 * wrap a Kotlin function as a source or offline warning callback, passing each warning's code and
 * message to it unchanged.
 */
package com.bitmovin.player.core.offline3

import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.core.diagnostics.OfflineWarningCallback
import com.bitmovin.player.core.diagnostics.WarningCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal object LogHolder {
    /**
     * Created once, when the object is first used; logger returns this same instance every time.
     */
    private val LOG = LoggerFactory.getLogger(OfflineModule::class.java)

    val logger: Logger
        get() = LOG

    class SourceWarningListenerAdapter(private val function: (SourceWarningCode, String) -> Unit) :
        WarningCallback {
        override fun onWarning(code: SourceWarningCode, message: String) {
            function(code, message)
        }
    }

    class OfflineWarningListenerAdapter(private val function: (OfflineWarningCode, String) -> Unit) :
        OfflineWarningCallback {
        override fun onWarning(code: OfflineWarningCode, message: String) {
            function(code, message)
        }
    }
}
