/*
 * Gives all four animator callbacks empty bodies, so a subclass implements only the ones it needs.
 */
package lga.lib.base.listener

import android.animation.Animator

abstract class SimpleAnimatorListener :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
}
