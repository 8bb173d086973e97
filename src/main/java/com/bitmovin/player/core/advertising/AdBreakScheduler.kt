package com.bitmovin.player.core.advertising

/**
 * Schedules the ad breaks of an ads controller.
 */
internal interface AdBreakScheduler
