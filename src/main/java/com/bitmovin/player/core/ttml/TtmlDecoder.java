/*
 * Subclasses the library TTML decoder. decode passes straight through to it, and
 * shouldApplyPositioningWorkaround asks the supplied function on every call, so the answer can
 * change after construction.
 */
package com.bitmovin.player.core.ttml;

import com.bitmovin.android.exoplayer2.text.Subtitle;
import com.bitmovin.android.exoplayer2.text.SubtitleDecoderException;

import kotlin.jvm.functions.Function0;

public class TtmlDecoder extends com.bitmovin.android.exoplayer2.text.ttml.TtmlDecoder {

  private final Function0<Boolean> workaroundEnabled;

  public TtmlDecoder(Function0<Boolean> workaroundEnabled) {
    this.workaroundEnabled = workaroundEnabled;
  }

  @Override
  public Subtitle decode(byte[] data, int size, boolean reset) throws SubtitleDecoderException {
    // No need for additional handling so far
    return super.decode(data, size, reset);
  }

  protected boolean shouldApplyPositioningWorkaround() {
    return workaroundEnabled.invoke();
  }
}
