package com.bitmovin.player.api.event

abstract class OfflineEvent : Event()
