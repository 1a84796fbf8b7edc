/*
 * Adds an onUp hook to the simple gesture listener, returning false unless a subclass overrides
 * it.
 */
package lga.lib.base.listener

import android.view.GestureDetector
import android.view.MotionEvent

open class FullGestureListener : GestureDetector.SimpleOnGestureListener() {
    open fun onUp(e: MotionEvent): Boolean {
        return false
    }
}
