/*
 * Decodes SubRip data by passing it to the library's SubRip decoder held in parser, then wrapping
 * the resulting SubripSubtitle in a CueSubtitle. The cast assumes that decoder returns a
 * SubripSubtitle.
 */
package com.bitmovin.player.core.subtitle;

import com.bitmovin.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.bitmovin.android.exoplayer2.text.Subtitle;
import com.bitmovin.android.exoplayer2.text.subrip.SubripSubtitle;

public class SubripDecoder extends SimpleSubtitleDecoder {

  private com.bitmovin.android.exoplayer2.text.subrip.SubripDecoder parser = new com.bitmovin.android.exoplayer2.text.subrip.SubripDecoder();

  public SubripDecoder() {
    super("BitmovinSubripDecoder");
  }

  @Override
  protected Subtitle decode(byte[] data, int size, boolean reset) {
    return new CueSubtitle((SubripSubtitle) this.parser.decode(data, size, reset));
  }
}
