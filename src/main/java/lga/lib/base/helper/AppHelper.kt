/*
 * Reads facts about the running app from the package manager, all through one context taken from
 * BaseApp. Every getter queries again on each access, so nothing is cached. If getting the context
 * throws, that failure becomes an Exception naming BaseApp.
 */
package lga.lib.base.helper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import lga.lib.base.BaseApp

private val context: Context
	get() = try {
		BaseApp.getContext()
	} catch (ex: Exception) {
		throw Exception("Application must extend BaseApp")
	}

val isDebug: Boolean
	get() {
		// Starts as true, so a failed package lookup reports the app as debuggable.
		var result = true
		try {
			val packageName = context.packageName
			val appInfo =
				context.packageManager.getApplicationInfo(packageName, 0)
			result = (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
		} catch (e: PackageManager.NameNotFoundException) {
			e.printStackTrace()
		}
		return result
	}

val appPackage: String
	get() {
		return context.packageName
	}

val appName: String
	get() {
		val stringId = context.applicationInfo.labelRes
		// A label written as plain text in the manifest has no resource id.
		return if (stringId == 0) context.applicationInfo.loadLabel(context.packageManager).toString()
		else context.resources.getString(stringId)
	}


val appVersionName: String
	get() {
		return context.packageManager.getPackageInfo(appPackage, 0).versionName
	}

val appVersionCode: Long
	get() {
		// longVersionCode needs API 28 (P); older devices widen the int versionCode to Long.
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			context.packageManager.getPackageInfo(appPackage, 0).longVersionCode
		} else {
			context.packageManager.getPackageInfo(appPackage, 0).versionCode.toLong()
		}
	}

fun getAppMetaData(key: String): String? {
	var info: ApplicationInfo? = null
	try {
		info = context.packageManager
			.getApplicationInfo(appPackage, PackageManager.GET_META_DATA)
	} catch (e: PackageManager.NameNotFoundException) {
		e.printStackTrace()
	}
	// Gives an empty string when the lookup failed, but null when there is no meta-data bundle or
	// no such key.
	return if (info == null) "" else info.metaData?.getString(key)
}
