/*
 * Checks FragmentHostActivity, which builds a fragment from the class name and arguments in its
 * launch intent. The fragment's view must appear in fragment_container. Back goes to the fragment
 * first and finishes the activity only when the fragment declines. A missing or unknown class name
 * must fail.
 */
package lga.lib.base.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import lga.lib.base.R
import lga.lib.base.ui.fragment.BackAbleViewModelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A minimal hosted fragment: its view shows the text argument and its Back answer is the keepBack
 * argument, so each test picks the outcome through the intent.
 */
class HostedFragment : BackAbleViewModelFragment<ViewBinding>() {
    override fun atViewBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding {
        val view = TextView(inflater.context).apply { text = requireArguments().getString("text") }
        // ViewBinding has a single method, so a lambda that returns the TextView serves as the
        // binding.
        return ViewBinding { view }
    }

    override fun onBackPressed() = requireArguments().getBoolean("keepBack")
}

@RunWith(RobolectricTestRunner::class)
class FragmentHostActivityTest {

    private fun start(fragmentClassName: String?, keepBack: Boolean = true): FragmentHostActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity::class.java)
            .putExtra(FragmentHostActivity.KEY_FRAGMENT_CLASS_NAME, fragmentClassName)
            .putExtra(FragmentHostActivity.KEY_FRAGMENT_ARGS,
                Bundle().apply { putString("text", "hosted"); putBoolean("keepBack", keepBack) })
        // setup drives the activity through create, start and resume, so the fragment is attached
        // and its view inflated before the test reads it.
        return Robolectric.buildActivity(FragmentHostActivity::class.java, intent).setup().get()
    }

    @Test
    fun hostsTheFragmentWhichTakesBackFirst() {
        val activity = start(HostedFragment::class.java.name)
        val container = activity.findViewById<FrameLayout>(R.id.fragment_container)
        assertEquals("hosted", (container.getChildAt(0) as TextView).text)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun passesBackOnWhenTheFragmentDeclines() {
        val activity = start(HostedFragment::class.java.name, keepBack = false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failsWithoutOrWithABadClassName() {
        assertThrows(IllegalArgumentException::class.java) { start(null) }
        val e = assertThrows(Fragment.InstantiationException::class.java) { start("no.such.Fragment") }
        assertTrue(e.message!!.contains("make sure class name exists"))
    }
}
