/*
 * Chooses the URL string to load from a list of DASH base URLs.
 */
package com.bitmovin.player.core.dash

import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl

internal class BaseUrlSelector(private val baseUrlExclusionList: BaseUrlExclusionList) : BaseUrlResolver {
    override fun resolveBaseUrl(urls: List<BaseUrl>): String {
        // If the exclusion list selects no URL, the first entry is used. An empty list makes
        // first() throw.
        return (baseUrlExclusionList.selectBaseUrl(urls) ?: urls.first()).url
    }
}
