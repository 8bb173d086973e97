// Stand-in for Flutter's embedding (host program not served here).
package io.flutter.view;

/** The engine's textures; the plugin only passes it along. */
public interface TextureRegistry {
}
