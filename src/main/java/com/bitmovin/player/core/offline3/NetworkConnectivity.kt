/*
 * Reports whether the device currently has a usable network, choosing the check by the running SDK
 * level.
 */
package com.bitmovin.player.core.offline3

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.bitmovin.player.base.internal.util.EnvironmentUtil

internal class NetworkConnectivity(context: Context) {

    /**
     * Fetched once at construction, so the given context must be able to supply the connectivity
     * service.
     */
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @TargetApi(Build.VERSION_CODES.M)
    fun isNetworkConnected(): Boolean {
        // From API 23 the active network must report the internet capability, and a null
        // capabilities result means false. Older versions use the NetworkInfo connection flag,
        // where having no active network also gives false.
        return if (EnvironmentUtil.getBuildSdkInt() >= Build.VERSION_CODES.M) {
            val capabilities = connectivityManager
                .getNetworkCapabilities(connectivityManager.activeNetwork)
            capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }
}
