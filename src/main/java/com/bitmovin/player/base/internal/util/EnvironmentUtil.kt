package com.bitmovin.player.base.internal.util

import android.os.Build

object EnvironmentUtil {
    /** The SDK level of the device. */
    @JvmStatic
    fun getBuildSdkInt(): Int = Build.VERSION.SDK_INT
}
