package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode

sealed class PlayerEvent : Event() {
    class Ready : PlayerEvent()

    class Error(val code: PlayerErrorCode, val message: String, val data: Any? = null) : PlayerEvent()

    class Warning(val code: PlayerWarningCode, val message: String) : PlayerEvent()
}
