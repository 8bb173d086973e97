/*
 * Callback that receives one event of a PrivateEvent subtype through accept.
 */
package com.bitmovin.player.core.events;

public interface EventConsumer<E extends PrivateEvent> {
  void accept(E event);
}
