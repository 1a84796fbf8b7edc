/*
 * Checks the app-info helpers under Robolectric against the test build's package, label, version
 * and metadata. It also checks the error they raise when the application does not extend BaseApp.
 */
package lga.lib.base.helper

import android.app.Application
import android.os.Bundle
import lga.lib.base.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class AppHelperTest {

    @Test
    fun readsTheAppsValues() {
        assertFalse(isDebug)
        assertEquals("lga.lib.base", appPackage)
        assertEquals("lga.lib.base", appName)
        assertEquals("1.0", appVersionName)
        assertEquals(1L, appVersionCode)

        // A label written as plain text in the manifest has no resource id.
        RuntimeEnvironment.getApplication().applicationInfo.apply {
            // With labelRes at 0, appName is expected to fall back to nonLocalizedLabel.
            labelRes = 0
            nonLocalizedLabel = "Plain label"
        }
        assertEquals("Plain label", appName)
    }

    @Test
    fun readsMetaData() {
        val app = RuntimeEnvironment.getApplication()
        // The metadata goes into the package manager's own copy of the package info, which is
        // where getAppMetaData is expected to read it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putString("channel", "store") }
        assertEquals("store", getAppMetaData("channel"))
        // A missing key gives null rather than an error.
        assertNull(getAppMetaData("absent"))
    }

    @Test
    @Config(application = Application::class)
    fun failsWithoutBaseApp() {
        // A BaseApp of an earlier test in this JVM may have left its context behind.
        BaseApp::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
        // With the stored context cleared and a plain Application running, reading appPackage is
        // expected to throw.
        val e = assertThrows(Exception::class.java) { appPackage }
        assertEquals("Application must extend BaseApp", e.message)
    }
}
