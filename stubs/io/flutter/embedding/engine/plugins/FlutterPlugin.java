// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.TextureRegistry;

/** A plugin that the engine attaches to and detaches from. */
public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  /** What the engine hands a plugin; the engine itself keeps the Dart side of the messenger. */
  class FlutterPluginBinding {
    private final Context applicationContext;
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();
    private final BinaryMessenger dartMessenger = new BinaryMessenger(binaryMessenger);
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final TextureRegistry textureRegistry = new TextureRegistry() {};

    public FlutterPluginBinding(Context applicationContext) {
      this.applicationContext = applicationContext;
    }

    public Context getApplicationContext() {
      return applicationContext;
    }

    /** The plugin's side of the messenger. */
    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }

    /** The Dart side: what it sends reaches the plugin's handlers, and the reverse. */
    public BinaryMessenger getDartMessenger() {
      return dartMessenger;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
      return platformViewRegistry;
    }

    public TextureRegistry getTextureRegistry() {
      return textureRegistry;
    }
  }
}
