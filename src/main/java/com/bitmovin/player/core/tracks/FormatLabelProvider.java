/*
 * Single-method contract that turns an ExoPlayer Format into a label string.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.android.exoplayer2.Format;

public interface FormatLabelProvider {
    String getFormatLabel(Format format);
}
