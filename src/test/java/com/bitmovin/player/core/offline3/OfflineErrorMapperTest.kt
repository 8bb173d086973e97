/*
 * mapError takes an OfflineEvent.Error. A DrmUnsupported code becomes a SourceEvent.Error with the
 * matching source code and the same message. A DownloadFailed code stays an OfflineErrorEvent that
 * keeps the code, message and data.
 */
package com.bitmovin.player.core.offline3

import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.OfflineEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.OfflineErrorEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class OfflineErrorMapperTest {
    @Test
    fun drmErrorsBecomeSourceErrorsOthersStayOfflineErrors() {
        val drm = OfflineErrorMapper.mapError(OfflineEvent.Error(OfflineErrorCode.DrmUnsupported, "no widevine"))
        assertTrue(drm is SourceEvent.Error)
        assertEquals(SourceErrorCode.DrmUnsupported to "no widevine", drm.code to drm.message)

        // The third argument, data, is kept only on the offline event and is read after the cast.
        val other = OfflineErrorMapper.mapError(OfflineEvent.Error(OfflineErrorCode.DownloadFailed, "404", "data"))
        assertTrue(other is OfflineErrorEvent)
        assertEquals(listOf(OfflineErrorCode.DownloadFailed, "404", "data"), listOf(other.code, other.message, (other as OfflineErrorEvent).data))
    }
}
