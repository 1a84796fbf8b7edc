/*
 * Checks CrashHandler under Robolectric: a crash becomes one report file in external files/crash
 * that holds build and device details, and the aid action runs once. A repeated throwable is not
 * written again. Without an aid action, the throwable goes on to the handler that was the default
 * before init.
 */
package lga.lib.base.crashhandler

import lga.lib.base.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class CrashHandlerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val crashDir = File(context.getExternalFilesDir(null), "crash")
    private val thread = Thread("worker")

    @Test
    fun writesTheCrashThenRunsAidAction() {
        var aided = 0
        CrashHandler.init(context) { aided++ }
        // Calling through the default handler also shows that init installed one.
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(thread, IllegalStateException("boom"))

        val file = crashDir.listFiles()!!.single()
        // Report names are expected to follow a yyyy.MM.dd_HHmmss pattern with a .txt suffix.
        assertTrue(file.name, file.name.matches(Regex("""\d{4}\.\d\d\.\d\d_\d{6}\.txt""")))
        val text = file.readText()
        listOf(
            "APPLICATION_ID:\tlga.lib.base", "VERSION_CODE:\t1", "VERSION_NAME:\t1.0",
            "BUILD_TYPE:\trelease", "MODEL:", "MANUFACTURER:", "RELEASE:", "SDK:\t\t35",
            "Unhandled Exception occurred on Thread:worker", "IllegalStateException: boom"
        ).forEach { assertTrue(it, text.contains(it)) }
        assertEquals(1, aided)
    }

    @Test
    fun writesARepeatedCrashOnce() {
        val e = RuntimeException()
        CrashHandler.init(context) {}
        CrashHandler.uncaughtException(thread, e)
        // With the folder gone, a second write of the same exception would create it again, so its
        // absence shows the repeat was skipped.
        crashDir.deleteRecursively()
        CrashHandler.uncaughtException(thread, e)
        assertTrue(!crashDir.exists())
    }

    @Test
    fun handsOnToTheEarlierHandlerWithoutAidAction() {
        var handed: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handed = e }
        CrashHandler.init(context)
        val e = RuntimeException()
        CrashHandler.uncaughtException(thread, e)
        assertSame(e, handed)
    }
}
