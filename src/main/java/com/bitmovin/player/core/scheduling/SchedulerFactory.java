package com.bitmovin.player.core.scheduling;

import android.content.Context;

/**
 * Contract for getting, creating and initialising schedulers against an Android context.
 */
public interface SchedulerFactory {
    com.bitmovin.android.exoplayer2.scheduler.a_2 getScheduler();

    com.bitmovin.android.exoplayer2.scheduler.b_2 createScheduler(Context context, com.bitmovin.android.exoplayer2.scheduler.b_2.c_2 listener);

    void initScheduler(com.bitmovin.android.exoplayer2.scheduler.a_2 requiredCapabilities, Context context);
}
