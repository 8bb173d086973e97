/*
 * Checks that calls encoded by StandardMessageCodec and sent through a linked messenger pair reach
 * the host API registered for their channel as typed messages, and that registering null removes
 * the handler. recorder builds a dynamic proxy that logs each call into the shared calls list, and
 * send wraps its arguments in a list, sends them and decodes the reply.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PlayerApiTest {
  /**
   * Flat log in call order, with each method name followed by its arguments. It is shared by every
   * recorder, so calls on both APIs interleave in one list.
   */
  private final List<Object> calls = new ArrayList<>();

  @SuppressWarnings("unchecked")
  private <T> T recorder(Class<T> type) {
    // Every call answers null, which the void loadSource reply carries as a null result.
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          calls.add(method.getName());
          calls.addAll(Arrays.asList(args));
          return null;
        });
  }

  private static Object send(BinaryMessenger dart, String channel, Object... args) {
    StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
    return codec.decodeMessage(dart.send(channel, codec.encodeMessage(Arrays.asList(args))));
  }

  @Test
  public void messageReachesItsMethodDecodedAndNullApiUnregisters() {
    BinaryMessenger plugin = new BinaryMessenger();
    BinaryMessenger dart = new BinaryMessenger(plugin);
    PlayerApi.PlayerHostApi.setup(plugin, recorder(PlayerApi.PlayerHostApi.class));
    DownloadApi.DownloadListener.setup(plugin, recorder(DownloadApi.DownloadListener.class));
    Map<String, Object> create = new HashMap<>(Map.of("playerId", 7, "url", "http://127.0.0.1/a.m3u8",
        "autoPlay", true, "startPosition", 2.5, "title", "A"));
    Map<String, Object> ok = new HashMap<>();
    // Map.of rejects null values, so the expected reply map is built by hand.
    ok.put("result", null);

    assertEquals(ok, send(dart, PlayerApi.PlayerHostApi.CHANNEL + "loadSource", create));
    send(dart, PlayerApi.PlayerHostApi.CHANNEL + "setPosition", Map.of("playerId", 7), 30);
    send(dart, DownloadApi.DownloadListener.CHANNEL + "initialize2",
        new DownloadApi.DownloadConfig("http://127.0.0.1/b.m3u8", "d1").toMap());
    // Fields absent from the sent map come back as null, and the ints 7 and 30 arrive as 7L and
    // 30L.
    assertEquals(Arrays.asList(
        "loadSource", new PlayerApi.CreateMessage(7L, "http://127.0.0.1/a.m3u8", true, null, 2.5,
            null, null, "A", null),
        "setPosition", new PlayerApi.PlayerIdMessage(7L), 30L,
        "initialize2", new DownloadApi.DownloadConfig("http://127.0.0.1/b.m3u8", "d1")), calls);

    PlayerApi.PlayerHostApi.setup(plugin, null);
    assertNull(send(dart, PlayerApi.PlayerHostApi.CHANNEL + "play", Map.of("playerId", 7)));
    // Seven entries: three method names and four arguments. The play message added none, because
    // its channel no longer has a handler.
    assertEquals(7, calls.size());
  }
}
