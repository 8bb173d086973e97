/*
 * Two states a download can be in: Resumable or Suspended.
 */
package com.bitmovin.player.core.download;

public enum DownloadState {
  Resumable,
  Suspended
}
