package com.bitmovin.player.core.diagnostics

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode

/**
 * Where a source's components report its errors and warnings.
 */
interface DeficiencyService {
    fun report(code: SourceErrorCode, throwable: Throwable?, vararg params: String)

    fun reportWarning(code: SourceWarningCode, message: String)
}
