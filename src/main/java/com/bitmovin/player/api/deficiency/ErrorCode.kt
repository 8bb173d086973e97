package com.bitmovin.player.api.deficiency

/**
 * A code of an error the player reports.
 */
interface ErrorCode
