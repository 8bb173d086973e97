/*
 * Opens an event channel per download, named by appending the download ID, and pushes events to
 * Dart. The sink is stored when a listener subscribes and cleared when it cancels, and listening
 * tracks which of these happened last.
 */
package app.player;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

class DownloadEventListener implements EventChannel.StreamHandler {

  private final EventChannel channel;
  private EventChannel.EventSink eventSink;
  public boolean listening = false;

  DownloadEventListener(BinaryMessenger messenger, String downloadID) {
    Log.d("DownloadManagerListener", "init");
    channel = new EventChannel(messenger,
            "bitmovin_player/downloadsEvents_" + downloadID);
    channel.setStreamHandler(this);
  }

  /**
   * Works only while a listener is subscribed, because eventSink is null before onListen and after
   * onCancel.
   */
  public void sendEvent(Object event) {
    eventSink.success(event);
  }

  @Override
  public void onCancel(Object arguments) {
    eventSink = null;
    listening = false;
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink sink) {
    Log.d("DownloadManagerListener", "onListen");
    eventSink = sink;
    listening = true;
  }
}
