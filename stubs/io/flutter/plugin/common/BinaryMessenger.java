// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * One side of the engine's message link: what this side sends on a channel reaches the handler
 * the other side set for that channel, and the handler's reply comes back to the sender.
 */
public class BinaryMessenger {
  public interface Handler {
    /** Returns the reply to the message, or null for none. */
    ByteBuffer onMessage(ByteBuffer message);
  }

  private final Map<String, Handler> handlers = new HashMap<>();
  private BinaryMessenger other;

  /** A side with no other side yet. */
  public BinaryMessenger() {
  }

  /** A side joined to other, in both directions. */
  public BinaryMessenger(BinaryMessenger other) {
    this.other = other;
    other.other = this;
  }

  /** Handles the messages that the other side sends on channel; a null handler removes it. */
  public void setMessageHandler(String channel, Handler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** Sends message to the other side's handler of channel; null when no handler is set there. */
  public ByteBuffer send(String channel, ByteBuffer message) {
    Handler handler = other == null ? null : other.handlers.get(channel);
    return handler == null ? null : handler.onMessage(message);
  }
}
