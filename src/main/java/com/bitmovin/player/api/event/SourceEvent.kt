package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.SourceErrorCode

sealed class SourceEvent : Event() {
    class Error(val code: SourceErrorCode, val message: String, val data: Any? = null) : SourceEvent()
}
