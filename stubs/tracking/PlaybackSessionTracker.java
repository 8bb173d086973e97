// Stand-in for an analytics service's collector (the analytics service is not available here).
package tracking;

import android.content.Context;
import android.util.Log;

import app.session.PlayerSession;

import com.bitmovin.player.api.Player;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.event.PlayerEvent;

/**
 * Collects one player's events for the session's analytics licence key. The service's licence
 * check always refuses here, so on the first event the tracker reports nothing and lets go of the
 * player.
 */
public class PlaybackSessionTracker {
  private static final String TAG = "PlaybackSessionTracker";
  private final PlayerSession session;
  private final EventListener<PlayerEvent> listener = this::onEvent;
  private Player player;

  public PlaybackSessionTracker(PlayerSession session, Context context) {
    this.session = session;
  }

  /** Listens to every player event until release. */
  public void attach(Player player) {
    release();
    this.player = player;
    player.on(PlayerEvent.class, listener);
  }

  public void release() {
    if (player != null) {
      player.off(listener);
      player = null;
    }
  }

  private void onEvent(PlayerEvent event) {
    if (!licenseAccepted(session.getKey())) {
      Log.w(TAG, "Analytics licence refused, nothing is reported");
      release();
    }
  }

  /** The service's licence check; the service is not available here, so it refuses every key. */
  private static boolean licenseAccepted(String key) {
    return false;
  }
}
