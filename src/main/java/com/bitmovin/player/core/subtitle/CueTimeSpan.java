/*
 * Pairs a cue with its start and end times. Ordering uses only the start time, so spans with equal
 * starts compare as 0 even when their ends or cues differ.
 */
package com.bitmovin.player.core.subtitle;

import com.bitmovin.android.exoplayer2.text.Cue;

public class CueTimeSpan implements Comparable<CueTimeSpan> {
  private final Cue cue;
  private final long startTimeUs;
  private final long endTimeUs;

  public CueTimeSpan(Cue cue, long startTimeUs, long endTimeUs) {
    this.cue = cue;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }

  public Cue getCue() {
    return cue;
  }

  public long getEndTimeUs() {
    return endTimeUs;
  }

  public long getStartTimeUs() {
    return startTimeUs;
  }

  @Override
  public int compareTo(CueTimeSpan other) {
    return Long.compare(startTimeUs, other.startTimeUs);
  }
}
