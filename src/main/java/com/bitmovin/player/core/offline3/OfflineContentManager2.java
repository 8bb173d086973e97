package com.bitmovin.player.core.offline3;

import com.bitmovin.player.api.deficiency.exception.NoConnectionException;
import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;

import kotlin.Unit;

/**
 * process may throw NoConnectionException, so callers must handle having no network.
 */
public interface OfflineContentManager2 {
  OfflineSourceConfig getOfflineSourceConfig();

  Unit getOptions();

  void process(OfflineContentOptions offlineContentOptions) throws NoConnectionException;

  void release();

  void suspend();

  void resume();

  void deleteAll();

  long getUsedStorage();
}
