/*
 * Message records for the player channels, each turned into and out of a string-keyed map, and the
 * wiring that serves them. setup calls register once per method; each handler decodes the argument
 * list, rebuilds the records with fromMap, calls the api and encodes a reply map. DownloadApi
 * reuses register and map, so both APIs share one reply shape.
 */
package app.player;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The player's message API. Each PlayerHostApi method is reached through the messenger on its own
 * channel, PlayerHostApi.CHANNEL followed by the method's name. A message is the list of the
 * method's arguments, each message class as the map of its fields, in StandardMessageCodec's
 * encoding; the reply is a map with "result" (null: the methods return nothing), or with "error"
 * (code, message, details) when the method threw.
 */
public final class PlayerApi {
  /**
   * Holds only static helpers and nested types, so it is never instantiated.
   */
  private PlayerApi() {
  }

  public record PlayerIdMessage(Long playerId) {
    public Map<String, Object> toMap() {
      return map("playerId", playerId);
    }

    public static PlayerIdMessage fromMap(Map<?, ?> map) {
      // Goes through toLong rather than a cast, so a playerId decoded as Integer 1 becomes 1L; a
      // missing key gives a null field, not an exception.
      return new PlayerIdMessage(toLong(map.get("playerId")));
    }
  }

  public record SourceMessage(Long playerId, String url) {
    public Map<String, Object> toMap() {
      return map("playerId", playerId, "url", url);
    }

    public static SourceMessage fromMap(Map<?, ?> map) {
      // A url that is not a String throws ClassCastException here, which register turns into an
      // error reply.
      return new SourceMessage(toLong(map.get("playerId")), (String) map.get("url"));
    }
  }

  public record StatusMessage(Long playerId) {
    public Map<String, Object> toMap() {
      return map("playerId", playerId);
    }

    public static StatusMessage fromMap(Map<?, ?> map) {
      return new StatusMessage(toLong(map.get("playerId")));
    }
  }

  /**
   * Every field is boxed, so absent keys become null. For example, the map {playerId 1, url,
   * autoPlay true, startPosition 0} gives startPosition 0.0 and null muted, loop, licenseKey,
   * title and description.
   */
  public record CreateMessage(Long playerId, String url, Boolean autoPlay, Boolean muted,
      Double startPosition, Boolean loop, String licenseKey, String title, String description) {
    public Map<String, Object> toMap() {
      return map("playerId", playerId, "url", url, "autoPlay", autoPlay, "muted", muted,
          "startPosition", startPosition, "loop", loop, "licenseKey", licenseKey, "title", title,
          "description", description);
    }

    public static CreateMessage fromMap(Map<?, ?> map) {
      return new CreateMessage(toLong(map.get("playerId")), (String) map.get("url"),
          (Boolean) map.get("autoPlay"), (Boolean) map.get("muted"),
          toDouble(map.get("startPosition")), (Boolean) map.get("loop"),
          (String) map.get("licenseKey"), (String) map.get("title"),
          (String) map.get("description"));
    }
  }

  public record VolumeMessage(Long playerId, Double volume) {
    public Map<String, Object> toMap() {
      return map("playerId", playerId, "volume", volume);
    }

    public static VolumeMessage fromMap(Map<?, ?> map) {
      return new VolumeMessage(toLong(map.get("playerId")), toDouble(map.get("volume")));
    }
  }

  /**
   * Only setStartPosition takes this record.
   */
  public record SeekMessage(Long playerId, Long position) {
    public Map<String, Object> toMap() {
      return map("playerId", playerId, "position", position);
    }

    public static SeekMessage fromMap(Map<?, ?> map) {
      return new SeekMessage(toLong(map.get("playerId")), toLong(map.get("position")));
    }
  }

  public interface PlayerHostApi {
    /**
     * The trailing dot lets a method name be appended directly, as in CHANNEL + "pause".
     */
    String CHANNEL = "app.player.PlayerApi.PlayerHostApi.";

    void initialize();

    void dispose2(PlayerIdMessage arg);

    void releaseSource(SourceMessage arg);

    void setSourceUrl(SourceMessage arg);

    void queryStatus(StatusMessage arg);

    void loadSource(CreateMessage arg);

    void setVolume(VolumeMessage arg);

    /**
     * The position travels as a second list element, not inside the record: the list [{playerId
     * 1}, 1] gives playerId 1L and position 1L.
     */
    void setPosition(PlayerIdMessage arg, Long position);

    void setStartPosition(SeekMessage arg);

    /**
     * SourceMessage carries only playerId and url, so nothing beyond those two fields reaches this
     * method.
     */
    void setMuted(SourceMessage arg);

    void play(PlayerIdMessage arg);

    void pause(PlayerIdMessage arg);

    void release(PlayerIdMessage arg);

    void resume(PlayerIdMessage arg);

    /** Sets a handler on messenger for each method, calling api; a null api removes them. */
    static void setup(BinaryMessenger messenger, PlayerHostApi api) {
      // The arguments are never read, so any decoded list, even an empty one, is accepted.
      register(messenger, CHANNEL + "initialize", api, args -> api.initialize());
      // An empty list makes args.get(0) throw IndexOutOfBoundsException, which becomes an error
      // reply.
      register(messenger, CHANNEL + "dispose2", api,
          args -> api.dispose2(PlayerIdMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "releaseSource", api,
          args -> api.releaseSource(SourceMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "setSourceUrl", api,
          args -> api.setSourceUrl(SourceMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "queryStatus", api,
          args -> api.queryStatus(StatusMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "loadSource", api,
          args -> api.loadSource(CreateMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "setVolume", api,
          args -> api.setVolume(VolumeMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "setPosition", api,
          args -> api.setPosition(PlayerIdMessage.fromMap((Map<?, ?>) args.get(0)),
              toLong(args.get(1))));
      register(messenger, CHANNEL + "setStartPosition", api,
          args -> api.setStartPosition(SeekMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "setMuted", api,
          args -> api.setMuted(SourceMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "play", api,
          args -> api.play(PlayerIdMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "pause", api,
          args -> api.pause(PlayerIdMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "release", api,
          args -> api.release(PlayerIdMessage.fromMap((Map<?, ?>) args.get(0))));
      register(messenger, CHANNEL + "resume", api,
          args -> api.resume(PlayerIdMessage.fromMap((Map<?, ?>) args.get(0))));
    }
  }

  /**
   * Sets on messenger a handler for channel that decodes the argument list, passes it to call and
   * replies; a null api removes the handler. Shared with DownloadApi.
   */
  static void register(BinaryMessenger messenger, String channel, Object api,
      Consumer<List<?>> call) {
    // Passing a null handler unregisters the channel; otherwise the handler keeps call, and
    // through it api, alive.
    messenger.setMessageHandler(channel, api == null ? null : message -> {
      // A HashMap is needed because "result" maps to null, which Map.of would reject.
      Map<String, Object> reply = new HashMap<>();
      try {
        // A message that decodes to something other than a List fails this cast and is reported as
        // an error.
        call.accept((List<?>) StandardMessageCodec.INSTANCE.decodeMessage(message));
        reply.put("result", null);
      } catch (RuntimeException e) {
        // For a failed cast, the code is "ClassCastException", the message is the exception's
        // toString, and the details are the full stack trace.
        reply.put("error", map("code", e.getClass().getSimpleName(), "message", e.toString(),
            "details", Log.getStackTraceString(e)));
      }
      // Both branches reach this line, so every handled message gets a reply.
      return StandardMessageCodec.INSTANCE.encodeMessage(reply);
    });
  }

  /** A map of the given keys and values, in turn. */
  static Map<String, Object> map(Object... keysAndValues) {
    // A HashMap accepts null values, such as a null url in DownloadConfig.
    Map<String, Object> map = new HashMap<>();
    // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException at the last
    // key, and a repeated key keeps its later value.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  /** The codec gives an int for a number that fits one, a long otherwise. */
  static Long toLong(Object number) {
    // Integer 1 gives 1L and a Long passes through; a Double 1.9 would truncate to 1, and a
    // non-Number throws ClassCastException.
    return number == null ? null : ((Number) number).longValue();
  }

  static Double toDouble(Object number) {
    // Widens any Number, so Integer 0 gives 0.0; null stays null.
    return number == null ? null : ((Number) number).doubleValue();
  }
}
