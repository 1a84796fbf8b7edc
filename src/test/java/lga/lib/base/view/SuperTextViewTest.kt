package lga.lib.base.view

import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import lga.lib.base.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SuperTextViewTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun visibilities(view: SuperTextView) =
        listOf(view.sub, view.value, view.indicator).map { it.visibility == View.VISIBLE }

    @Test
    fun showsTheRowFromAttributes() {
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
        assertEquals(listOf(false, false, true), visibilities(view))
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
        assertEquals(0, clicks)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10L))
        assertEquals(1, clicks)

        touch(MotionEvent.ACTION_DOWN)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
        assertEquals(1, longClicks)
        assertEquals(1, clicks)
    }
}
