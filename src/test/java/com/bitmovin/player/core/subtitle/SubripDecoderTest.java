/*
 * Decodes SubRip text with SubripDecoder and checks the timing model of the Subtitle it returns.
 * Overlapping cues each stay active from their own start to their own end. Active cues come back
 * with the later start first and, for equal starts, in file order. The event times are the sorted
 * starts and ends. The last test builds a CueSubtitle directly to pin down how it reads its
 * parallel cue and time arrays.
 */
package com.bitmovin.player.core.subtitle;

import static org.junit.Assert.assertEquals;

import com.bitmovin.android.exoplayer2.text.Cue;
import com.bitmovin.android.exoplayer2.text.Subtitle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubripDecoderTest {

  /**
   * A covers 0 to 5 s, and B (1 to 2 s) and C (3 to 4 s) lie inside it, so every later boundary
   * falls while A is showing.
   */
  private static final String SRT = "1\n00:00:00,000 --> 00:00:05,000\nA\n\n"
      + "2\n00:00:01,000 --> 00:00:02,000\nB\n\n"
      + "3\n00:00:03,000 --> 00:00:04,000\nC\n";

  /**
   * Keeps the order that getCues returns, so the assertions check ordering as well as membership.
   */
  private static List<String> texts(Subtitle subtitle, long timeUs) {
    List<String> texts = new ArrayList<>();
    for (Cue cue : subtitle.getCues(timeUs)) {
      texts.add(cue.text.toString());
    }
    return texts;
  }

  @Test
  public void overlappingCuesShowWhileTheyLast() throws Exception {
    byte[] data = SRT.getBytes(StandardCharsets.UTF_8);
    Subtitle subtitle = new SubripDecoder().decode(data, data.length, false);

    // -1 µs is before every event, so nothing is active. At 5_000_000, A's end, A is already gone,
    // so end times are exclusive.
    assertEquals(List.of(), texts(subtitle, -1));
    assertEquals(List.of("A"), texts(subtitle, 500_000));
    assertEquals(List.of("B", "A"), texts(subtitle, 1_500_000));
    assertEquals(List.of("A"), texts(subtitle, 2_500_000));
    assertEquals(List.of("C", "A"), texts(subtitle, 3_500_000));
    assertEquals(List.of(), texts(subtitle, 5_000_000));
  }

  @Test
  public void cuesStartingTogetherShowUntilEachEnds() throws Exception {
    byte[] data = "1\n00:00:00,000 --> 00:00:03,000\nA\n\n2\n00:00:00,000 --> 00:00:02,000\nB\n"
        .getBytes(StandardCharsets.UTF_8);
    Subtitle subtitle = new SubripDecoder().decode(data, data.length, false);

    assertEquals(List.of("A", "B"), texts(subtitle, 1_000_000));
    assertEquals(List.of("A"), texts(subtitle, 2_500_000));
  }

  @Test
  public void eventTimesHoldEveryStartAndEndInOrder() throws Exception {
    byte[] data = SRT.getBytes(StandardCharsets.UTF_8);
    Subtitle subtitle = new SubripDecoder().decode(data, data.length, false);

    long[] expected = {0, 1_000_000, 2_000_000, 3_000_000, 4_000_000, 5_000_000};
    assertEquals(expected.length, subtitle.getEventTimeCount());
    for (int i = 0; i < expected.length; i++) {
      assertEquals(expected[i], subtitle.getEventTime(i));
    }
    // 1 s is event index 1, so the next event strictly after it is index 2 (2 s). At the last
    // event time there is no later one, which gives -1.
    assertEquals(2, subtitle.getNextEventTimeIndex(1_000_000));
    assertEquals(-1, subtitle.getNextEventTimeIndex(5_000_000));
  }

  @Test
  public void nullEntriesEndACueAndTheLastLastsForever() {
    Cue a = new Cue.Builder().setText("A").build();
    Cue b = new Cue.Builder().setText("B").build();
    // The null at 2000 ends A without showing anything. B, starting at 5000, has no entry after it
    // to end it.
    CueSubtitle subtitle = new CueSubtitle(new Cue[] {a, null, b}, new long[] {0, 2000, 5000});

    assertEquals(List.of(), texts(subtitle, 3000));
    assertEquals(List.of("B"), texts(subtitle, Long.MAX_VALUE - 1));
    // Index 3 lies past the three given times and holds Long.MAX_VALUE, which serves as B's open
    // end.
    assertEquals(Long.MAX_VALUE, subtitle.getEventTime(3));
  }
}
