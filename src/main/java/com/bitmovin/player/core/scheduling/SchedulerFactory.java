/*
 * Interface with three operations over exoplayer's scheduler Requirements types: return a
 * Requirements, create a RequirementsWatcher for a context and listener, and initialise with given
 * requirements and a context.
 */
package com.bitmovin.player.core.scheduling;

import android.content.Context;

public interface SchedulerFactory {
    com.bitmovin.android.exoplayer2.scheduler.Requirements getScheduler();

    com.bitmovin.android.exoplayer2.scheduler.RequirementsWatcher createScheduler(Context context, com.bitmovin.android.exoplayer2.scheduler.RequirementsWatcher.Listener listener);

    void initScheduler(com.bitmovin.android.exoplayer2.scheduler.Requirements requiredCapabilities, Context context);
}
