/*
 * Connects the player plugin to a Flutter engine. On attach it builds a player view factory and a
 * download manager from the engine's messenger, registers the factory under a view type name,
 * hooks both up to their message channels and initializes casting. On detach it unhooks both and
 * drops them.
 */
package app.player;

import com.bitmovin.player.casting.BitmovinCastManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class BitmovinPlugin implements FlutterPlugin {
  /**
   * Each engine makes its own plugin instance, so each engine has its own factory and download
   * manager.
   */
  private PlayerViewFactory platformViewFactory;
  private DownloadManager downloadManager;

  private void attachHandlers() {
    if (platformViewFactory != null) {
      platformViewFactory.register();
    }
    if (downloadManager != null) {
      downloadManager.register();
    }
  }

  /**
   * Each field is nulled after unregistering, so a second detach skips it through the null checks.
   */
  private void detachHandlers() {
    if (platformViewFactory != null) {
      platformViewFactory.unregister();
      platformViewFactory = null;
    }
    if (downloadManager != null) {
      downloadManager.unregister();
      downloadManager = null;
    }
  }

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    platformViewFactory = new PlayerViewFactory(
            binding.getBinaryMessenger(),
            binding.getTextureRegistry()
    );
    // Flutter routes requests for this view type string to the factory's create method.
    binding
        .getPlatformViewRegistry()
        .registerViewFactory("bitmovin_player/getVideoView", platformViewFactory);

    downloadManager = new DownloadManager(
            binding.getApplicationContext(),
            binding.getBinaryMessenger()
    );
    attachHandlers();

    // Runs after the handlers are attached, once per engine attach.
    BitmovinCastManager.initialize();

  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    detachHandlers();
  }

}
