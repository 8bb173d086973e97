/*
 * Events of offline content; Error carries an OfflineErrorCode, a message and optional data, and
 * is an ErrorEvent.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode

abstract class OfflineEvent : Event() {
    class Error(override val code: OfflineErrorCode, override val message: String, val data: Any? = null) :
        OfflineEvent(), ErrorEvent
}
