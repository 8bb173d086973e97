package com.bitmovin.player.core.ttml;

import com.bitmovin.android.exoplayer2.text.i_2;
import com.bitmovin.android.exoplayer2.text.ttml.c_2;

public class TtmlDecoder extends c_2 {

  /**
   * Invoked on every check, so changes take effect without rebuilding the decoder.
   */
  private final hd.a_2<Boolean> workaroundEnabled;

  public TtmlDecoder(hd.a_2<Boolean> workaroundEnabled) {
    this.workaroundEnabled = workaroundEnabled;
  }

  @Override
  public i_2 decode(byte[] data, int size, boolean reset) {
    // No need for additional handling so far
    return super.decode(data, size, reset);
  }

  @Override
  protected boolean shouldApplyPositioningWorkaround() {
    return workaroundEnabled.invoke();
  }
}
