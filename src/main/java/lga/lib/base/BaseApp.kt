package lga.lib.base

import android.app.Application
import android.content.Context

/**
 * The Application that apps extend, so that the library can reach the application context.
 */
open class BaseApp : Application() {

    companion object {
        private lateinit var context: Context

        @JvmStatic
        fun getContext(): Context = context
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }
}
