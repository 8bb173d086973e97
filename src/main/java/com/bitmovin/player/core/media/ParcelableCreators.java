/*
 * Static getters that expose the Parcelable.Creator of AdItem, ImaUiElement, Track, SourceConfig
 * and VrViewingWindowConfig. Each one returns that class's CREATOR field, so callers get the
 * creator through a method call instead of reading the field.
 */
package com.bitmovin.player.core.media;

import android.os.Parcelable;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.advertising.ima.ImaUiElement;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrViewingWindowConfig;
import com.bitmovin.player.core.track.Track;

public class ParcelableCreators {
  public static Parcelable.Creator<AdItem> getAdItemCreator() {
    return AdItem.CREATOR;
  }

  public static Parcelable.Creator<ImaUiElement> getImaUiElementCreator() {
    return ImaUiElement.CREATOR;
  }

  public static Parcelable.Creator<Track> getTrackCreator() {
    return Track.CREATOR;
  }

  public static Parcelable.Creator<SourceConfig> getSourceConfigCreator() {
    return SourceConfig.CREATOR;
  }

  public static Parcelable.Creator<VrViewingWindowConfig> getVrViewingWindowConfigCreator() {
    return VrViewingWindowConfig.CREATOR;
  }
}
