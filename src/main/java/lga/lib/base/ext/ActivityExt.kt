/*
 * Extension helpers for an Activity: hiding and showing the soft keyboard through
 * InputMethodManager, setting the window's decor view background, reaching the content container
 * and reading the window size. None of them keep state; each reads from the activity when called.
 */
package lga.lib.base.ext

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity

/**
 * 隐藏软键盘
 */
fun Activity.hideSoftKeyboard(focusView: View? = null) {
    // 隐藏软键盘
    val im = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    // With no explicit view and no focused view, there is no window token to use, so nothing is
    // hidden.
    val focusV = focusView ?: currentFocus
    if (focusV != null) {
        im?.hideSoftInputFromWindow(
            focusV.windowToken,
            0
        )
    }
}

/**
 * 显示软键盘
 */
@JvmOverloads
fun Activity.showSoftKeyboard(editText: EditText, delayMillis: Long = 30L) {
    // Runs later on the view's queue; focus is requested before showSoftInput because the input
    // method is shown for the focused view.
    editText.postDelayed({
        // 显示软键盘
        val im = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        editText.requestFocus()
        im?.showSoftInput(editText, 0)
    }, delayMillis)
}

fun AppCompatActivity.setWindowBackgroundColor(@ColorInt color: Int) {
    window.decorView.setBackgroundColor(color)
}

fun AppCompatActivity.setWindowBackgroundResource(@DrawableRes drawableRes: Int) {
    window.decorView.setBackgroundResource(drawableRes)
}

fun AppCompatActivity.setWindowBackground(drawable: Drawable) {
    window.decorView.background = drawable
}

/**
 * The frame that holds the views passed to setContentView.
 */
val Activity.contentView: ViewGroup
    get() = findViewById(Window.ID_ANDROID_CONTENT)

/**
 * 获取屏幕尺寸
 */
val Activity.screenSize: Size
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // From API 30 this uses the current window's bounds; older versions fall back to the
        // resources' display metrics, so the two branches can report different sizes on the same
        // device.
        val bounds = windowManager.currentWindowMetrics.bounds
        Size(bounds.width(), bounds.height())
    } else {
        val dm = resources.displayMetrics
        Size(dm.widthPixels, dm.heightPixels)
    }

/**
 * 获取屏幕宽
 */
val Activity.screenWidth: Int
    get() = screenSize.width

/**
 * 获取屏幕高
 */
val Activity.screenHeight: Int
    get() = screenSize.height
