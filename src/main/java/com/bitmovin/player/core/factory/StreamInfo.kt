package com.bitmovin.player.core.factory

/** What the source's window tells of its stream: [isLive] when it is a live stream. */
internal class StreamInfo(val isLive: Boolean)

/** A live stream's manifest is dynamic (DASH `type="dynamic"`): its times count from its availability start. */
internal val StreamInfo.isDynamic: Boolean
    get() = isLive
