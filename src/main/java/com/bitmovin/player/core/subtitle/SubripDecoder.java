package com.bitmovin.player.core.subtitle;

import com.bitmovin.android.exoplayer2.text.h_2;
import com.bitmovin.android.exoplayer2.text.i_2;

public class SubripDecoder extends h_2 {

  /**
   * One parser per decoder, reused across decode calls. The reset flag is passed through
   * unchanged.
   */
  private k4.a_2 parser = new k4.a_2();

  public SubripDecoder() {
    super("BitmovinSubripDecoder");
  }

  @Override
  protected i_2 decode(byte[] data, int size, boolean reset) {
    return new CueSubtitle(this.parser.decode(data, size, reset));
  }
}
