/*
 * Tests two DRM helpers without a network. ClearKeyCallback answers a ClearKey licence request
 * locally from the configured entries. It echoes the request's type and pairs every configured key
 * with the kid from the request. DrmErrorListener turns each exception into a SourceErrorCode
 * report with parameters taken from the exception.
 */
package com.bitmovin.player.core.drm2

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.drm.ExoMediaDrm
import com.bitmovin.android.exoplayer2.drm.KeysExpiredException
import com.bitmovin.android.exoplayer2.upstream.DataSpec
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.core.diagnostics.DeficiencyService
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrmCallbacksTest {
    @Test
    fun clearKeyAnswersKeyRequestLocallyWithTheRequestedKid() {
        // Each entry is built from one value, and that value appears as "k" in the response.
        val callback = ClearKeyCallback(ClearKeyConfig(listOf(ClearKeyConfigEntry("a2V5LTE"), ClearKeyConfigEntry("a2V5LTI"))))
        val request = ExoMediaDrm.KeyRequest("""{"kids":["a2lkLTE"],"type":"temporary"}""".toByteArray(), "")

        val response = callback.executeKeyRequest(C.CLEARKEY_UUID, request).toString(Charsets.UTF_8)

        // The comparison uses parsed JSON, so key order and whitespace don't matter. Both
        // configured keys are answered with the single requested kid.
        assertEquals(
            Json.parseToJsonElement(
                """{"type":"temporary","keys":[{"kty":"oct","k":"a2V5LTE","kid":"a2lkLTE"},{"kty":"oct","k":"a2V5LTI","kid":"a2lkLTE"}]}""",
            ),
            Json.parseToJsonElement(response),
        )
    }

    @Test
    fun drmErrorsAreReportedWithTheirSourceErrorCodes() {
        val reports = mutableListOf<String>()
        val listener = DrmErrorListener(object : DeficiencyService {
            override fun report(code: SourceErrorCode, throwable: Throwable?, vararg params: String) {
                reports += "$code ${params.toList()}"
            }

            override fun reportWarning(code: SourceWarningCode, message: String) = Unit
        })
        // Simulates a 403 from the licence URL.
        val httpError = HttpDataSource.InvalidResponseCodeException(403, "Forbidden", null, emptyMap(), DataSpec.Builder().setUri("http://127.0.0.1/licence").build(), ByteArray(0))

        listener.onDrmSessionManagerError(0, null, httpError)
        listener.onDrmSessionManagerError(0, null, KeysExpiredException())
        listener.onDrmSessionManagerError(0, null, IllegalStateException("no session"))
        listener.onDrmSessionManagerError(0, null, IllegalStateException())

        // An HTTP error maps to DrmRequestFailed with the status code. KeysExpiredException maps
        // to DrmKeyExpired with no parameters. Any other exception maps to DrmGeneral, carrying
        // its message when it has one and nothing otherwise.
        assertEquals(listOf("DrmRequestFailed [403]", "DrmKeyExpired []", "DrmGeneral [no session]", "DrmGeneral []"), reports)
    }
}
