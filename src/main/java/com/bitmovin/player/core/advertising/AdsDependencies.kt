package com.bitmovin.player.core.advertising

/**
 * The ads dependencies that [createAdDependencies] makes; nothing calls a member of them.
 */
internal class AdsDependencies
