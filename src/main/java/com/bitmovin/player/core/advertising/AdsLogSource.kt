package com.bitmovin.player.core.advertising

/** Names the log of the ads core (see LoggerProvider). */
class AdsLogSource private constructor()
