// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The view factories registered by view type. */
public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();

  /** Registers factory for viewType, in place of any earlier one. */
  public void registerViewFactory(String viewType, PlatformViewFactory factory) {
    factories.put(viewType, factory);
  }

  /**
   * The engine's side: creates a view of a registered type, its arguments passed through the
   * factory's codec as they would cross from Dart.
   */
  public PlatformView createView(String viewType, Context context, int viewId, Object args) {
    PlatformViewFactory factory = factories.get(viewType);
    if (factory == null) {
      throw new IllegalArgumentException("No factory for view type " + viewType);
    }
    return factory.create(context, viewId,
        factory.createArgsCodec.decodeMessage(factory.createArgsCodec.encodeMessage(args)));
  }
}
