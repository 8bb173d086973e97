package com.bitmovin.player.core.factory2

/**
 * The config factory that the player's [com.bitmovin.player.core.store.Store] is built with;
 * nothing calls a member of it.
 */
internal interface ConfigFactory
