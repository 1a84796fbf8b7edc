/*
 * Answers whether the device has a connected active network, using the deprecated NetworkInfo of
 * ConnectivityManager.
 */
package lga.lib.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * Whether a network is connected now.
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as not connected.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }
}
