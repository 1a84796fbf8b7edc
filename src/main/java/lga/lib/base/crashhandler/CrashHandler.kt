/*
 * Installs itself as the process-wide default uncaught exception handler and, for each uncaught
 * throwable, writes a plain-text report to a timestamped file in the app's external files "crash"
 * folder. After writing, it either runs the caller's action or passes the throwable on to the
 * handler that was the default before init. init must run first, because the context getter throws
 * until it does. The context is held weakly, so once it has been collected, saving is skipped. A
 * report holds app and device details followed by the thread name and the stack trace.
 */
package lga.lib.base.crashhandler

import android.content.Context
import android.os.Build
import android.util.Log
import lga.lib.base.helper.appPackage
import lga.lib.base.helper.appVersionCode
import lga.lib.base.helper.appVersionName
import lga.lib.base.helper.isDebug
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃捕获器
 */
object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Weak, so the handler does not keep the context alive; null means init has not run yet.
     */
    private var weakContext: WeakReference<Context?>? = null
    private val context: Context?
        get() {
            // Separates "never initialised" (throws) from "context collected" (returns null, and
            // the caller skips saving).
            if (weakContext == null) throw IllegalArgumentException("CrashHandler 未初始化")
            return weakContext?.get()
        }

    /**
     * When set, this replaces the call to defHandler, so the previous default handler never sees
     * the throwable.
     */
    private var aidAction: (() -> Unit)? = null

    /**
     * May be null if no default existed; with aidAction also null, nothing handles the throwable
     * after the report is written.
     */
    private var defHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * 初始化，并设置为默认的UncaughtException处理器
     * @param context 上下文
     * @param aidAction 捕获异常后代替系统默认处理器执行的操作，为空时交给系统默认处理器
     */
    fun init(context: Context, aidAction: (() -> Unit)? = null) {
        weakContext = WeakReference(context)
        this.aidAction = aidAction
        // Kept before this handler replaces it: read later, it would be this handler itself.
        defHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }


    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        //自定义的错误捕捉
        saveExceptionToFile(t, e)
        // 处理掉异常，或抛出交给系统处理
        if (aidAction == null) defHandler?.uncaughtException(t, e) else aidAction?.invoke()
    }

    /**
     * Together with lastException, remembers the most recent crash so the same pair is not written
     * twice.
     */
    private var lastThread: Thread? = null
    private var lastException: Throwable? = null

    /**
     * 保存异常错误到文件
     * @param t 线程
     * @param e 异常
     */
    private fun saveExceptionToFile(t: Thread, e: Throwable) {
        // The pair is recorded here even if the context turns out to be null just after.
        if (isRepeatException(t, e)) return
        val context = this.context ?: return

        // Second precision: two crashes in the same second get the same file name, and the later
        // write truncates the earlier file.
        val now =
            SimpleDateFormat("yyyy.MM.dd_HHmmss", Locale.getDefault())
                .format(Date())

        val logFile = createLogFile(context, now)

        // FileWriter opened without append replaces any existing file; use closes the writer even
        // if writing throws.
        FileWriter(logFile).use { writer ->
            writer.appendln(getBaseInfo(now))
            writer.appendln(getExceptionInfo(t.name, e))
            writer.flush()
        }
    }

    /**
     * 判断是否为重复异常
     * @return true:重复 false:非重复
     */
    private fun isRepeatException(t: Thread, e: Throwable): Boolean {
        // Throwable does not override equals, so this matches only the identical exception object
        // thrown on the identical thread.
        if (lastThread == t && lastException == e) return true
        if (lastThread != t) lastThread = t
        if (lastException != e) lastException = e
        return false
    }

    /**
     * 创建日志文件
     * @param context 上下文
     * @param now 当前时刻，用作文件名
     */
    private fun createLogFile(context: Context, now: String): File {
        val logDirPath =
            "${context.getExternalFilesDir(null)}/crash/"
        val logDir = File(logDirPath)
        if (!logDir.exists()) logDir.mkdirs()
        return File(logDir, "$now.txt")
    }

    /**
     * 获取基本信息
     * @param now 当前时刻[String]
     */
    private fun getBaseInfo(now: String): String = StringBuilder().apply {
        appendln(now)
        appendln()
        append("APPLICATION_ID:\t").appendln(appPackage)
        append("VERSION_CODE:\t").appendln(appVersionCode.toString())
        append("VERSION_NAME:\t").appendln(appVersionName)
        append("BUILD_TYPE:\t").appendln(if (isDebug) "debug" else "release")
        appendln()
        append("MODEL:\t\t").appendln(Build.MODEL ?: "UNKNOWN")
        append("MANUFACTURER:\t").appendln(Build.MANUFACTURER ?: "UNKNOWN")
        append("RELEASE:\t").appendln(Build.VERSION.RELEASE ?: "UNKNOWN")
        append("SDK:\t\t").appendln(Build.VERSION.SDK_INT)
    }.toString()

    /**
     * 获取异常详细信息
     * @param threadName 线程名
     * @param e 异常
     */
    private fun getExceptionInfo(threadName: String, e: Throwable): String = StringBuilder().apply {
        appendln("Unhandled Exception occurred on Thread:$threadName")
        appendln("****************************************")
        appendln(Log.getStackTraceString(e))
    }.toString()

    /**
     * Always ends lines with "\n", whatever the platform separator; with no argument it writes a
     * blank line.
     */
    private fun StringBuilder.appendln(obj: Any = ""): StringBuilder {
        return append(obj.toString()).append("\n")
    }

    /**
     * Same as the StringBuilder helper, for the file writer.
     */
    private fun Writer.appendln(csq: CharSequence = ""): Writer {
        return append(csq).append("\n")
    }
}
