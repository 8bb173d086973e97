package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.OfflineEvent

internal interface OfflineEventSink : EventEmitter3<OfflineEvent>
