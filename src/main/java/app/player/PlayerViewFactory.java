/*
 * Creates player platform views for Flutter. Each create call points the cast manager at the new
 * view's context. It then asks the factory's single PlayerManager to build and track the view.
 * register and unregister hand the messenger to that manager to set or clear its host API handler.
 */
package app.player;

import android.content.Context;

import com.bitmovin.player.casting.BitmovinCastManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.view.TextureRegistry;

public class PlayerViewFactory extends PlatformViewFactory {
  private final BinaryMessenger messenger;
  private final TextureRegistry textureRegistry;
  private PlayerManager playerManager;

  PlayerViewFactory(BinaryMessenger messenger, TextureRegistry textureRegistry) {
    // Creation arguments sent from Dart are decoded with the standard message codec.
    super(StandardMessageCodec.INSTANCE);
    this.messenger = messenger;
    this.textureRegistry = textureRegistry;
    playerManager = new PlayerManager();

  }

  public void register() {
    playerManager.register(messenger);
  }

  public void unregister() {
    playerManager.unregister(messenger);
  }

  // region override
  @Override
  public PlatformView create(Context context, int viewId, Object args) {
    // Runs before the view is built, so casting uses the context of the view being created.
    BitmovinCastManager.getInstance().updateContext(context);
    return playerManager.createView(viewId, context, this.messenger);
  }
  // endregion
}
