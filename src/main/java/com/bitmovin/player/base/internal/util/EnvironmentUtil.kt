package com.bitmovin.player.base.internal.util

import android.os.Build

object EnvironmentUtil {
    fun getBuildSdkInt(): Int = Build.VERSION.SDK_INT
}
