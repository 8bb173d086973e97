/*
 * Tests file-backed persistence for downloads, using files in a temporary directory.
 * TrackStateFile stores records that pair a stream key with an int state and reads them back
 * through a set of deserializers. The tests check that order, key class and key fields survive the
 * round trip, that a missing deserializer fails, and that writing nothing deletes the file.
 * DownloadStateFile and CounterStateFile hold a single state or count, with defaults when their
 * file is missing.
 */
package com.bitmovin.player.core.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.bitmovin.android.exoplayer2.offline.DownloadException;
import com.bitmovin.android.exoplayer2.offline.StreamKey;
import com.bitmovin.player.core.streamkey.DashStreamKey;
import com.bitmovin.player.core.streamkey.HlsStreamKey;
import com.bitmovin.player.core.streamkey.SmoothStreamKey;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackStateFileTest {

  /**
   * JUnit creates a new instance for each test method, so each test gets its own temporary
   * directory.
   */
  private final File dir;

  public TrackStateFileTest() throws Exception {
    dir = Files.createTempDirectory("state").toFile();
  }

  @Test
  public void streamKeysAreWrittenAndReadBack() throws Exception {
    TrackStateFile file = new TrackStateFile(new File(dir, "tracks"));
    file.writeTracks(
        new TrackRecord(new DashStreamKey(1, 2, 3, 4), 10),
        new TrackRecord(new HlsStreamKey(5, 6, 7), 11),
        new TrackRecord(new SmoothStreamKey(8, 9, 0), 12));

    // The deserializers are passed in a different order than the keys were written, yet the
    // records come back in written order. Matching is therefore by key type, not by position.
    TrackRecord[] records = file.readTracks(
        SmoothStreamKey.smoothDeserializer, HlsStreamKey.hlsDeserializer, DashStreamKey.dashDeserializer);

    assertEquals(3, records.length);
    assertEquals(10, records[0].getState());
    StreamKey dash = (StreamKey) records[0].getTrack();
    assertEquals(DashStreamKey.class, dash.getClass());
    assertEquals(1, dash.periodIndex);
    assertEquals(2, dash.groupIndex);
    assertEquals(3, dash.streamIndex);
    StreamKey hls = (StreamKey) records[1].getTrack();
    assertEquals(HlsStreamKey.class, hls.getClass());
    assertEquals(5, hls.groupIndex);
    assertEquals(6, hls.streamIndex);
    assertEquals(SmoothStreamKey.class, records[2].getTrack().getClass());
    assertEquals(12, records[2].getState());

    // The file also holds HLS and Smooth keys, so reading with only the DASH deserializer throws
    // DownloadException.
    assertThrows(DownloadException.class, () -> file.readTracks(DashStreamKey.dashDeserializer));

    // Writing an empty record list deletes the file. Reading a missing file then gives an empty
    // array, not an error.
    file.writeTracks();
    assertFalse(file.getFile().exists());
    assertEquals(0, file.readTracks(DashStreamKey.dashDeserializer).length);
  }

  @Test
  public void stateFilesKeepStateAndCounts() throws Exception {
    DownloadStateFile state = new DownloadStateFile(new File(dir, "state"));
    // Before anything is written, readState returns Resumable.
    assertEquals(DownloadState.Resumable, state.readState());
    state.writeState(DownloadState.Suspended);
    assertEquals(DownloadState.Suspended, state.readState());

    CounterStateFile counter = new CounterStateFile(new File(dir, "count"));
    counter.writeCount(3);
    assertEquals(3, counter.readCount());
    // Writing 0 deletes the file, and reading a missing counter file gives 0.
    counter.writeCount(0);
    assertFalse(new File(dir, "count").exists());
    assertEquals(0, counter.readCount());
  }
}
