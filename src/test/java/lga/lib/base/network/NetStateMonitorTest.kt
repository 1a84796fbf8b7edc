/*
 * Checks NetStateMonitor against Robolectric's ConnectivityManager shadow. Capability changes are
 * fed straight to the registered callbacks, and each reported type is recorded in order. Losses
 * are fed to the monitor directly and counted as alerts.
 */
package lga.lib.base.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetStateMonitorTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager =
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
    private var alerts = 0
    private val reported = mutableListOf<Int>()
    /**
     * The first lambda counts alerts and the second records each reported network type.
     */
    private val monitor = NetStateMonitor(context, { alerts++ }, { reported.add(it) })

    private fun capabilities(transport: Int) = ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addTransportType(transport) }

    @Test
    fun reportsEachNetworkOnce() {
        monitor.registerNetStateMonitor()
        val wifi = ShadowNetwork.newInstance(1)
        val cellular = ShadowNetwork.newInstance(2)
        // The second wifi change repeats network 1 and is expected to be dropped, and the
        // Bluetooth network is expected to be reported as TYPE_TEST, giving three reports from
        // four changes.
        manager.networkCallbacks.forEach {
            it.onCapabilitiesChanged(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
            it.onCapabilitiesChanged(wifi, capabilities(NetworkCapabilities.TRANSPORT_WIFI))
            it.onCapabilitiesChanged(cellular, capabilities(NetworkCapabilities.TRANSPORT_CELLULAR))
            it.onCapabilitiesChanged(ShadowNetwork.newInstance(3), capabilities(NetworkCapabilities.TRANSPORT_BLUETOOTH))
        }
        assertEquals(listOf(monitor.TYPE_WIFI, monitor.TYPE_CELLULAR, monitor.TYPE_TEST), reported)

        monitor.unRegisterNetStateMonitor()
        assertTrue(manager.networkCallbacks.isEmpty())
    }

    @Test
    fun alertsOnLostOnlyWhenNothingIsConnected() {
        monitor.onLost(ShadowNetwork.newInstance(1))
        assertEquals(0, alerts)
        // Before the active network info is cleared, a loss raises no alert; after it is cleared,
        // the same loss does.
        manager.setActiveNetworkInfo(null)
        monitor.onLost(ShadowNetwork.newInstance(1))
        assertEquals(1, alerts)
    }

    @Test
    fun testsTheBitsOfACombinedType() {
        // The types are bit flags, so OR-ing two gives a value that passes both tests, while each
        // single flag passes only its own test.
        val both = monitor.TYPE_WIFI or monitor.TYPE_CELLULAR
        assertTrue(monitor.isWifi(both) && monitor.isCellular(both))
        assertFalse(monitor.isWifi(monitor.TYPE_CELLULAR) || monitor.isCellular(monitor.TYPE_WIFI))
    }
}
