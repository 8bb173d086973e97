package com.bitmovin.player.core.cast

import java.lang.ref.WeakReference

/**
 * Whether the controller is still reachable.
 */
internal fun WeakReference<CastDialogController>.isControllerAvailable(): Boolean = get() != null
