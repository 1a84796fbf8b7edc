/*
 * Checks SuperTextView, a row of main text, subtext, value text and an indicator. It checks that
 * styled attributes reach the child views and that each mode shows its own subset of sub, value
 * and indicator. It also checks that an indicator tint stays on the view that set it and that the
 * view tells a tap from a long press.
 */
package lga.lib.base.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import lga.lib.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SuperTextViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Maps the visibility of sub, value and indicator, in that order, to booleans to compare with
     * the expected pattern for a mode.
     */
    private fun visibilities(view: SuperTextView) =
        listOf(view.sub, view.value, view.indicator).map { it.visibility == View.VISIBLE }

    @Test
    fun showsTheRowFromAttributes() {
        // Sizes are given in px so textSize, which is in pixels, reads them back unchanged, as 20
        // and 12.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.mode, "sub_value")
            .addAttribute(R.attr.text, "Main")
            .addAttribute(R.attr.textSize, "20px")
            .addAttribute(R.attr.textColor, "#ff0000ff")
            .addAttribute(R.attr.subtext, "Sub")
            .addAttribute(R.attr.subtextColor, "#ff00ff00")
            .addAttribute(R.attr.valueText, "Value")
            .addAttribute(R.attr.valueTextSize, "12px")
            .build()
        val view = SuperTextView(context, attrs)
        assertEquals("Main", view.main.text.toString())
        assertEquals(20f, view.main.textSize)
        assertEquals(Color.BLUE, view.main.currentTextColor)
        assertEquals("Sub", view.sub.text.toString())
        assertEquals(Color.GREEN, view.sub.currentTextColor)
        assertEquals("Value", view.value.text.toString())
        assertEquals(12f, view.value.textSize)
        assertEquals(listOf(true, true, false), visibilities(view))

        view.setValueText("Changed")
        view.setMode(SuperTextView.INDICATOR)
        assertEquals("Changed", view.value.text.toString())
        // Value text set before the mode change survives it, and INDICATOR mode hides sub and
        // value and shows only the indicator.
        assertEquals(listOf(false, false, true), visibilities(view))
    }

    /**
     * Draws the drawable into a single ARGB pixel and reads it back, so a tint can be checked as a
     * plain colour.
     */
    private fun colourOf(drawable: Drawable): Int {
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 1, 1)
        drawable.draw(Canvas(bitmap))
        return bitmap.getPixel(0, 0)
    }

    /**
     * Native graphics mode makes drawing onto the bitmap real, so colourOf reads actual pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tintsOnlyItsOwnIndicator() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.indicator, "@drawable/super_text_indicator")
            .addAttribute(R.attr.indicatorTint, "#ffff0000")
            .build()
        val view = SuperTextView(context, attrs)
        val other = SuperTextView(context)
        other.setIndicatorTint(Color.BLUE)
        // One tint comes from the indicatorTint attribute and one from setIndicatorTint, and each
        // view must keep its own.
        assertEquals(Color.RED, colourOf(view.indicator.drawable))
        assertEquals(Color.BLUE, colourOf(other.indicator.drawable))
        // Anything else showing the same drawable keeps its own grey.
        val grey = Color.parseColor("#FF888888")
        assertEquals(grey, colourOf(ContextCompat.getDrawable(context, R.drawable.super_text_indicator)!!))
    }

    @Test
    fun eachModeShowsItsViews() {
        val view = SuperTextView(context)
        val expected = mapOf(
            SuperTextView.VALUE to listOf(false, true, false),
            SuperTextView.SUB to listOf(true, false, false),
            SuperTextView.VALUE_INDICATOR to listOf(false, true, true),
            SuperTextView.SUB_INDICATOR to listOf(true, false, true),
            SuperTextView.ALL to listOf(true, true, true)
        )
        // mapOf keeps insertion order, so each mode is set over the one before it, and a view left
        // shown by an earlier mode would fail the check.
        expected.forEach { (mode, shown) ->
            view.setMode(mode)
            assertEquals("mode $mode", shown, visibilities(view))
        }
    }

    @Test
    fun tapClicksAndPressLongClicks() {
        val view = SuperTextView(context)
        var clicks = 0
        var longClicks = 0
        view.setOnClickListener { clicks++ }
        view.setOnLongClickListener { longClicks++; true }
        val looper = shadowOf(Looper.getMainLooper())
        fun touch(action: Int) = view.onTouchEvent(
            MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5f, 5f, 0)
        )

        touch(MotionEvent.ACTION_DOWN)
        touch(MotionEvent.ACTION_UP)
        // Right after the tap there is no click yet; the click is expected only once the looper
        // passes the double-tap timeout.
        assertEquals(0, clicks)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10L))
        assertEquals(1, clicks)

        touch(MotionEvent.ACTION_DOWN)
        // Holding past the long-press timeout with no UP is expected to long-click once and leave
        // the click count at one.
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
        assertEquals(1, longClicks)
        assertEquals(1, clicks)
    }
}
