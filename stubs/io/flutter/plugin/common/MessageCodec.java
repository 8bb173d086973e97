// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns messages into bytes for the messenger and back. */
public interface MessageCodec<T> {
  ByteBuffer encodeMessage(T message);

  T decodeMessage(ByteBuffer message);
}
