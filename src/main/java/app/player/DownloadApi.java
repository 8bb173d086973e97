package app.player;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;

/**
 * The download message API. Each DownloadListener method is reached through the messenger on its
 * own channel, DownloadListener.CHANNEL followed by the method's name; messages and replies are
 * encoded as PlayerApi's are.
 */
public final class DownloadApi {
  private DownloadApi() {
  }

  public record DownloadConfig(String url, String id) {
    public Map<String, Object> toMap() {
      return PlayerApi.map("url", url, "id", id);
    }

    public static DownloadConfig fromMap(Map<?, ?> map) {
      return new DownloadConfig((String) map.get("url"), (String) map.get("id"));
    }
  }

  public interface DownloadListener {
    String CHANNEL = "app.player.DownloadApi.DownloadListener.";

    void prepareDownload(String url);

    void startDownload2(String downloadId);

    void deleteDownload2(String downloadId);

    void pauseDownload2(String downloadId);

    void resumeDownload2(String downloadId);

    void cancelDownload2(String downloadId);

    void initialize2(DownloadConfig config);

    /** Sets a handler on messenger for each method, calling api; a null api removes them. */
    static void setup(BinaryMessenger messenger, DownloadListener api) {
      PlayerApi.register(messenger, CHANNEL + "prepareDownload", api,
          args -> api.prepareDownload((String) args.get(0)));
      PlayerApi.register(messenger, CHANNEL + "startDownload2", api,
          args -> api.startDownload2((String) args.get(0)));
      PlayerApi.register(messenger, CHANNEL + "deleteDownload2", api,
          args -> api.deleteDownload2((String) args.get(0)));
      PlayerApi.register(messenger, CHANNEL + "pauseDownload2", api,
          args -> api.pauseDownload2((String) args.get(0)));
      PlayerApi.register(messenger, CHANNEL + "resumeDownload2", api,
          args -> api.resumeDownload2((String) args.get(0)));
      PlayerApi.register(messenger, CHANNEL + "cancelDownload2", api,
          args -> api.cancelDownload2((String) args.get(0)));
      PlayerApi.register(messenger, CHANNEL + "initialize2", api,
          args -> api.initialize2(DownloadConfig.fromMap((Map<?, ?>) args.get(0))));
    }
  }
}
