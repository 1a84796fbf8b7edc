/*
 * Checks the Activity extensions on a real AppCompatActivity under Robolectric: soft keyboard show
 * and hide, window background from a colour, resource or drawable, content view and screen size.
 * It also checks that a SimpleAnimatorListener subclass gets the callback it overrides.
 */
package lga.lib.base.ext

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.Size
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import lga.lib.base.R
import lga.lib.base.listener.SimpleAnimatorListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityExtTest {
    /**
     * AppCompat needs an AppCompat theme, so the theme is set before setup runs onCreate.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .apply { get().setTheme(R.style.Theme_AppCompat_Light) }.setup().get()

    @Test
    fun showsThenHidesTheSoftKeyboard() {
        val editText = EditText(activity)
        activity.setContentView(editText)
        val input = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

        activity.showSoftKeyboard(editText)
        // The keyboard appears only after the main looper runs for 30 ms, so showSoftKeyboard
        // posts the request rather than making it at once, and it gives the EditText focus.
        assertFalse(input.isSoftInputVisible)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30))
        assertTrue(editText.isFocused)
        assertTrue(input.isSoftInputVisible)

        // Robolectric reports no focused view until one is set: the keyboard stays.
        activity.hideSoftKeyboard()
        assertTrue(input.isSoftInputVisible)
        shadowOf(activity).setCurrentFocus(editText)
        activity.hideSoftKeyboard()
        assertFalse(input.isSoftInputVisible)
    }

    @Test
    fun setsTheWindowBackground() {
        activity.setWindowBackgroundColor(Color.RED)
        // Both colour setters leave a ColorDrawable on the decor view, so its colour can be read
        // back; the drawable setter keeps the very instance it is given.
        assertEquals(Color.RED, (activity.window.decorView.background as ColorDrawable).color)
        activity.setWindowBackgroundResource(android.R.color.black)
        assertEquals(Color.BLACK, (activity.window.decorView.background as ColorDrawable).color)
        val drawable = ColorDrawable(Color.BLUE)
        activity.setWindowBackground(drawable)
        assertSame(drawable, activity.window.decorView.background)
    }

    /**
     * The qualifiers fix a 400 by 600 dp screen at mdpi, where one dp is one pixel, so the
     * expected sizes are 400 and 600.
     */
    @Test
    @Config(qualifiers = "w400dp-h600dp-mdpi")
    fun givesContentViewAndScreenSize() {
        val editText = EditText(activity)
        activity.setContentView(editText)
        // contentView is the parent that setContentView adds into, so the EditText is its first
        // child.
        assertSame(editText, activity.contentView.getChildAt(0))
        assertEquals(Size(400, 600), activity.screenSize)
        assertEquals(400, activity.screenWidth)
        assertEquals(600, activity.screenHeight)
    }

    @Test
    fun animatorListenerGetsTheOverriddenCallback() {
        var ended = false
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 10
            addListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    ended = true
                }
            })
            start()
        }
        // Idling 100 ms lets the 10 ms animation reach its end on the paused main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(ended)
    }
}
