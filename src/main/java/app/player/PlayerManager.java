/*
 * Routes Flutter player calls to player views by ID. createView builds a view and stores it in
 * sessions under the platform view ID. Each host API method looks up the view by the player ID in
 * its message and forwards the call, and dispose2 also removes the entry. register and unregister
 * set or clear this object as the PlayerHostApi handler on a messenger.
 */
package app.player;

import android.content.Context;
import android.util.LongSparseArray;

import io.flutter.plugin.common.BinaryMessenger;

public class PlayerManager implements PlayerApi.PlayerHostApi {
  private final String tag = getClass().getSimpleName();
  /**
   * LongSparseArray.get returns null for an ID that was never created or has already been
   * disposed.
   */
  private final LongSparseArray<BitmovinPlayerView> sessions;
  private final boolean initialized;

  public PlayerManager() {
    this.initialized = true;
    this.sessions = new LongSparseArray<>();
  }

  // region API definition
  @Override
  public void initialize() {
  }

  @Override
  public void dispose2(PlayerApi.PlayerIdMessage arg) {
    // Disposes the view before removing it, while the lookup can still find it.
    sessions.get(arg.playerId()).dispose();
    sessions.remove(arg.playerId());
  }

  @Override
  public void releaseSource(PlayerApi.SourceMessage arg) {

  }

  @Override
  public void setSourceUrl(PlayerApi.SourceMessage arg) {
    sessions.get(arg.playerId()).setUrl(arg.url());
  }


  @Override
  public void queryStatus(PlayerApi.StatusMessage arg) {
    BitmovinPlayerView session = sessions.get(arg.playerId());

  }

  @Override
  public void loadSource(PlayerApi.CreateMessage arg) {
    BitmovinPlayerView session = sessions.get(arg.playerId());
    String url = arg.url();
    // Null flags count as false through Boolean.TRUE.equals. startPosition is unboxed directly, so
    // it must be present.
    session.load(url, Boolean.TRUE.equals(arg.autoPlay()), Boolean.TRUE.equals(arg.muted()), arg.startPosition().doubleValue(), Boolean.TRUE.equals(arg.loop()), arg.licenseKey());
    session.configure(arg.title(), arg.description());

  }

  @Override
  public void setVolume(PlayerApi.VolumeMessage arg) {
    sessions.get(arg.playerId()).setVolume(arg.volume().floatValue());

  }

  @Override
  public void setPosition(PlayerApi.PlayerIdMessage arg, Long position) {
    // The Long is narrowed to int before seeking, so only values within int range keep their
    // value.
    sessions.get(arg.playerId()).seekTo(position.intValue());

  }

  @Override
  public void setStartPosition(PlayerApi.SeekMessage arg) {
    BitmovinPlayerView session = sessions.get(arg.playerId());
    // A missing position leaves the view's start position unchanged.
    if (arg.position() != null) {
      session.setStartPosition(arg.position().longValue());

    }
    
  }

  @Override
  public void setMuted(PlayerApi.SourceMessage arg) {
    // Passes the message's url field as the muted argument.
    sessions.get(arg.playerId()).setMuted(arg.url());

  }

  @Override
  public void play(PlayerApi.PlayerIdMessage arg) {
    sessions.get(arg.playerId()).play();

  }

  @Override
  public void pause(PlayerApi.PlayerIdMessage arg) {
    sessions.get(arg.playerId()).pause();
  }

  @Override
  public void release(PlayerApi.PlayerIdMessage arg) {
    sessions.get(arg.playerId()).release();
  }

  @Override
  public void resume(PlayerApi.PlayerIdMessage arg) {
    sessions.get(arg.playerId()).resume();
  }
  // endregion

  BitmovinPlayerView createView(int id, Context context, BinaryMessenger messenger) {
    BitmovinPlayerView view = new BitmovinPlayerView(
            context,
            id,
            messenger
    );
    // When the ID is larger than every stored key, append adds it at the end; otherwise it behaves
    // like put.
    sessions.append(id, view);

    return view;
  }

  void register(BinaryMessenger messenger) {
    PlayerApi.PlayerHostApi.setup(
            messenger, this
    );
  }

  void unregister(BinaryMessenger messenger) {
    PlayerApi.PlayerHostApi.setup(
            messenger,
            null
    );
  }
}
