package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import app.player.BitmovinPlugin;
import app.player.DownloadApi;
import app.player.PlayerApi;
import com.bitmovin.player.core.offline2.DownloadCoordinator;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Does the Flutter engine's part, under Robolectric: starts the plugin, creates a player view,
 * sends the player API's messages for the media URL given as -Dmedia and the download API's for
 * -Ddownload, prints every event, and detaches. Run it as README says.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
  private final Context context = RuntimeEnvironment.getApplication();
  private final FlutterPluginBinding binding = new FlutterPluginBinding(context);
  private final BinaryMessenger dart = binding.getDartMessenger();
  private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;
  private final Map<String, Object> player = Map.of("playerId", 1);

  private void send(String channel, Object... args) {
    System.out.println("> " + channel + " " + Arrays.toString(args));
    codec.decodeMessage(dart.send(channel, codec.encodeMessage(Arrays.asList(args))));
  }

  /** Runs the main looper for millis, the player's threads alongside it in real time. */
  private void run(long millis) throws InterruptedException {
    for (long at = 0; at < millis; at += 20) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
  }

  @Test
  public void run() throws InterruptedException {
    // Robolectric's device has no decoders: a pass-through AAC decoder stands in for the device's.
    MediaFormat aac = new MediaFormat();
    aac.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
    CodecProfileLevel lc = new CodecProfileLevel();
    lc.profile = CodecProfileLevel.AACObjectLC;
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.aac").setIsEncoder(false)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(aac)
            .setProfileLevels(new CodecProfileLevel[] {lc}).build()).build());
    ShadowMediaCodec.addDecoder("device.aac", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));

    // Its network has no capabilities either: it is given a validated internet connection.
    ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);

    BitmovinPlugin plugin = new BitmovinPlugin();
    plugin.onAttachedToEngine(binding);
    binding.getPlatformViewRegistry().createView("bitmovin_player/getVideoView", context, 1, null);
    new EventChannel(dart, "bitmovin_player/playerEvents_1").listen(null, event -> System.out.println("player " + event));

    String player = PlayerApi.PlayerHostApi.CHANNEL;
    send(player + "loadSource", Map.of("playerId", 1, "url", System.getProperty("media"), "autoPlay", true, "startPosition", 0));
    run(3000);
    send(player + "pause", this.player);
    send(player + "setPosition", this.player, 1);
    send(player + "setVolume", Map.of("playerId", 1, "volume", 50.0));
    send(player + "setMuted", Map.of("playerId", 1, "url", "true"));
    send(player + "resume", this.player);
    run(Long.getLong("seconds", 30) * 1000);
    send(player + "dispose2", this.player);

    String download = DownloadApi.DownloadListener.CHANNEL;
    // The player's licence, as the code's own licence provider sets it.
    DownloadCoordinator.INSTANCE.setEnabled(true);
    send(download + "initialize2", new DownloadApi.DownloadConfig(System.getProperty("download"), "1").toMap());
    new EventChannel(dart, "bitmovin_player/downloadsEvents_1").listen(null, event -> System.out.println("download " + event));
    run(3000);
    send(download + "startDownload2", "1");
    run(Long.getLong("seconds", 30) * 1000);
    send(download + "deleteDownload2", "1");
    run(1000);

    plugin.onDetachedFromEngine(binding);
  }
}
