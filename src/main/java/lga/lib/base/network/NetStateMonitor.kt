/*
 * Watches cellular and Wi-Fi networks through a ConnectivityManager callback. It shows an alert
 * when a lost network leaves no connection, and it reports a type flag when capabilities arrive
 * for a network other than the last one seen. registerNetStateMonitor sets the manager, so it must
 * run before unRegisterNetStateMonitor.
 */
package lga.lib.base.network

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.annotation.RequiresPermission
import lga.lib.base.util.NetworkUtils

class NetStateMonitor(
    private val context: Context,
    private val showNetAlert: () -> Unit = {},
    private val onNetAvailable: (Int) -> Unit = {}
) : ConnectivityManager.NetworkCallback() {

    private lateinit var manager: ConnectivityManager
    // Holds the last Network's string form; starting empty lets the first capability change
    // report.
    var lastNetId = ""

    //网络请求
    private var netRequest: NetworkRequest =
        NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()

    // Stays 0 here, so the OR passes just the single type bit, e.g. 0 or 2 gives 2 for Wi-Fi.
    var NET_TYPE = 0
    val TYPE_CELLULAR = 1
    val TYPE_WIFI = 2
    val TYPE_BLUETOOTH = 4
    val TYPE_ETHERNET = 8
    val TYPE_VPN = 16
    val TYPE_WIFI_AWARE = 32
    val TYPE_LOWPAN = 64
    val TYPE_TEST = 128

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun registerNetStateMonitor() {
        manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        manager.registerNetworkCallback(netRequest, this)
    }

    fun unRegisterNetStateMonitor() {
        manager.unregisterNetworkCallback(this)
    }

    //失去连接时，若当前已无网络连接则提示
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    override fun onLost(network: Network) {
        if (!NetworkUtils.isConnected(context)) {
            showNetAlert.invoke()
        }
    }

    override fun onCapabilitiesChanged(
        network: Network,
        capabilities: NetworkCapabilities
    ) {
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            netTypeChanged(network.toString(), TYPE_WIFI)
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            netTypeChanged(network.toString(), TYPE_CELLULAR)
        } else {
            // Any transport other than Wi-Fi or cellular is reported with the TYPE_TEST bit.
            netTypeChanged(network.toString(), TYPE_TEST)
        }
    }

    private fun netTypeChanged(netId: String, type: Int) {
        // Repeated capability changes on one network report once; a different network reports
        // again even if its type is the same.
        if (lastNetId != netId) {
            lastNetId = netId
            onNetAvailable(NET_TYPE or type)
        }
    }

    // Infix and binds tighter than !=, so this tests the bit: 2 and 3 gives 2, so a mask of 3
    // counts as Wi-Fi.
    fun isWifi(type: Int): Boolean {
        return TYPE_WIFI and type != 0
    }

    fun isCellular(type: Int): Boolean {
        return TYPE_CELLULAR and type != 0
    }

}
