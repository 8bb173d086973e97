// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * A stream of events on a named channel. The listening side sends ["listen", arguments] or
 * ["cancel", arguments]; the side with the stream handler sends each event back on the channel.
 */
public class EventChannel {
  public interface EventSink {
    void success(Object event);
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  private static final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /** Serves the stream to the other side; a null handler stops serving it. */
  public void setStreamHandler(StreamHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : message -> {
      List<?> call = (List<?>) codec.decodeMessage(message);
      if ("listen".equals(call.get(0))) {
        handler.onListen(call.get(1), event -> messenger.send(name, codec.encodeMessage(event)));
      } else if ("cancel".equals(call.get(0))) {
        handler.onCancel(call.get(1));
      }
      return null;
    });
  }

  /** Listens to the stream served by the other side: its events go to events. */
  public void listen(Object arguments, EventSink events) {
    messenger.setMessageHandler(name, message -> {
      events.success(codec.decodeMessage(message));
      return null;
    });
    messenger.send(name, codec.encodeMessage(Arrays.asList("listen", arguments)));
  }

  /** Stops listening to the stream served by the other side. */
  public void cancel(Object arguments) {
    messenger.send(name, codec.encodeMessage(Arrays.asList("cancel", arguments)));
    messenger.setMessageHandler(name, null);
  }
}
