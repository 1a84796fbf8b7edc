/*
 * Gives empty bodies for both hierarchy callbacks, so subclasses override only the one they need.
 */
package lga.lib.base.helper

import android.view.View
import android.view.ViewGroup

internal abstract class SimpleHierarchyChangeListener :
    ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View?, child: View?) {}
    override fun onChildViewRemoved(parent: View?, child: View?) {}
}
