/*
 * Labels caption formats with their language, or else with a numbered "Captions (CCn)" label, and
 * caches the label per format id so each id keeps its first label.
 */
package com.bitmovin.player.core.tracks

import com.bitmovin.android.exoplayer2.Format

internal class CaptionLabelGenerator : FormatLabelProvider {
    private val labelCache = LinkedHashMap<String, String>()

    private var ccCounter: Int = 1

    override fun getFormatLabel(format: Format): String {
        val id = format.id ?: ""

        return labelCache.getOrPut(id) {
            format.language ?: createCcLabel()
        }
    }

    /**
     * The counter rises only when a new label is made, so the first unlabelled id gets CC1 and the
     * second CC2.
     */
    private fun createCcLabel(): String = "Captions (CC%d)".format(ccCounter++)
}
