package com.bitmovin.player.core.source

/**
 * The body of a request a [PostClient] sends.
 */
class PostBody
