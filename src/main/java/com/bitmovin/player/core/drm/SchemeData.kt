package com.bitmovin.player.core.drm

import com.bitmovin.android.exoplayer2.drm.DrmInitData
import java.util.UUID

/**
 * The entries of [drmInitData] that [DrmInitData.SchemeData.matches] [uuid], in index order.
 */
internal fun findSchemeData(drmInitData: DrmInitData, uuid: UUID): List<DrmInitData.SchemeData> =
    (0 until drmInitData.schemeDataCount).map { drmInitData.get(it) }.filter { it.matches(uuid) }
