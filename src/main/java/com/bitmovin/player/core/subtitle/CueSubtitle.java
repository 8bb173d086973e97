package com.bitmovin.player.core.subtitle;

import android.util.LongSparseArray;

import com.bitmovin.android.exoplayer2.text.Cue;
import com.bitmovin.android.exoplayer2.text.Subtitle;
import com.bitmovin.android.exoplayer2.text.subrip.SubripSubtitle;
import com.bitmovin.android.exoplayer2.util.Assertions;
import com.bitmovin.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each cue is indexed under its own start time, and also under every later start time it still
 * overlaps. getCues then needs only one map lookup.
 */
public class CueSubtitle implements Subtitle {
  private final LongSparseArray<List<CueTimeSpan>> cuesByStartTime;
  private final long[] eventTimesUs;

  public CueSubtitle(Cue[] cues, long[] cueTimesUs) {
    List<CueTimeSpan> spans = buildSpans(cues, cueTimesUs);

    this.cuesByStartTime = buildCueIndex(spans);
    eventTimesUs = collectEventTimes(spans);
  }

  /**
   * Expects spans sorted by start. Overlaps are carried forward one start time at a time, so a
   * long cue keeps reappearing for as long as it spans later starts. Example: A 0–5000, B
   * 1000–2000, C 3000–4000 gives 1000:[B,A] and 3000:[C,A].
   */
  private static LongSparseArray<List<CueTimeSpan>> buildCueIndex(List<CueTimeSpan> cueSpans) {
    LongSparseArray<List<CueTimeSpan>> cueIndex = new LongSparseArray<>();

    for (int i = 0; i < cueSpans.size(); i++) {
      CueTimeSpan current = cueSpans.get(i);
      final long currentStart = current.getStartTimeUs();

      addCue(cueIndex, currentStart, current);

      // is this the first cue in the list, or does it start with the previous one? then the cues
      // carried into its start are already listed there
      if (i == 0 || cueSpans.get(i - 1).getStartTimeUs() == currentStart) {
        continue;
      }

      // get the cues from the previous start time
      List<CueTimeSpan> previousCues = cueIndex.get(cueSpans.get(i - 1).getStartTimeUs());
      // This list already holds the cues carried into the previous start, which is what lets the
      // chain continue.
      for (CueTimeSpan previous : previousCues) {
        // do they overlap?
        if (previous.getEndTimeUs() > currentStart) {
          // add previous to the current index
          addCue(cueIndex, currentStart, previous);
        }
      }
    }

    return cueIndex;
  }

  private static long[] collectEventTimes(List<CueTimeSpan> cueSpans) {
    long[] eventTimes = new long[cueSpans.size() * 2];
    for (int i = 0; i < cueSpans.size(); ++i) {
      eventTimes[2 * i] = cueSpans.get(i).getStartTimeUs();
      eventTimes[2 * i + 1] = cueSpans.get(i).getEndTimeUs();
    }
    Arrays.sort(eventTimes);
    return eventTimes;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // -1 means timeUs is before the first event, so nothing is showing yet.
    int timeIndex = Util.binarySearchFloor(eventTimesUs, timeUs, true, false);
    if (timeIndex == -1) {
      return Collections.emptyList();
    }

    long matchStartUs = eventTimesUs[timeIndex];

    // The cues showing are listed under the latest start at or before the match.
    int startIndex = cuesByStartTime.indexOfKey(matchStartUs);
    List<CueTimeSpan> cues = cuesByStartTime.valueAt(startIndex < 0 ? ~startIndex - 1 : startIndex);
    if (null == cues || cues.isEmpty()) {
      return Collections.emptyList();
    }

    List<Cue> currentCues = new ArrayList<>();

    // The list can hold carried cues that ended before timeUs. Example: a cue ending at 2000 is
    // dropped when asked for 2500.
    for (CueTimeSpan currentCue : cues) {
      // we need to check if the current cue is valid for the seek position
      // otherwise it is invalid (even if found in the list of cues)
      if (currentCue.getEndTimeUs() > timeUs) {
        currentCues.add(currentCue.getCue());
      }
    }

    return currentCues;
  }

  @Override
  public long getEventTime(int index) {
    // Callers must pass an index in the range 0 to getEventTimeCount() - 1.
    Assertions.checkArgument(index >= 0);
    Assertions.checkArgument(index < eventTimesUs.length);
    return eventTimesUs[index];
  }

  @Override
  public int getEventTimeCount() {
    return eventTimesUs.length;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    final int index = Util.binarySearchCeil(eventTimesUs, timeUs, false, false);
    // An index at the array length means there is no later event, and that maps to -1.
    return (index < eventTimesUs.length) ? index : -1;
  }

  private static void addCue(
      LongSparseArray<List<CueTimeSpan>> index,
      long startTimeUs,
      CueTimeSpan cue
  ) {
    List<CueTimeSpan> cues = index.get(startTimeUs);
    if (null == cues) {
      cues = new ArrayList<>();
    }
    cues.add(cue);
    index.put(startTimeUs, cues);
  }

  /**
   * A null or empty entry (Cue.EMPTY) ends the previous cue without starting a new one. Each cue lasts until the next
   * entry's time, and the last one lasts until Long.MAX_VALUE. Example: [A, null, B] at [0, 2000,
   * 5000] gives A 0–2000 and B 5000–MAX.
   */
  private static List<CueTimeSpan> buildSpans(Cue[] cues, long[] cueTimes) {
    List<CueTimeSpan> spans = new ArrayList<>();

    if (cues.length == 0) {
      return spans;
    }

    if (null == cues[0]) {
      throw new IllegalArgumentException("A cue list is not allowed to start with a null entry");
    }

    if (cues.length != cueTimes.length) {
      throw new IllegalArgumentException("The cue list and the cueTimes list must have the same length");
    }

    for (int i = 0; i < cues.length - 1; ++i) {
      Cue current = cues[i];
      if (null == current || current == Cue.EMPTY) {
        // this is a signal that the previous subtitle (if any) should no longer be displayed
        continue;
      }
      long startTimeUs = cueTimes[i];
      long endTimeUs = cueTimes[i + 1];

      spans.add(new CueTimeSpan(current, startTimeUs, endTimeUs));
    }
    Cue last = cues[cues.length-1];
    if (null != last && last != Cue.EMPTY) {
      spans.add(new CueTimeSpan(last, cueTimes[cues.length - 1], Long.MAX_VALUE));
    }
    // Sorted by start only. The sort is stable, so cues with equal starts keep their input order.
    Collections.sort(spans);
    return spans;
  }

  public CueSubtitle(SubripSubtitle subtitle) {
    this(subtitle.cues, subtitle.cueTimesUs);
  }
}
