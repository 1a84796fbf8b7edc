/*
 * Hosts a single fragment whose class name and optional arguments come from the launching intent.
 * atUISetup builds it through the fragment factory and places it into the container at once. Back
 * presses go first to the fragment given through setTargetFragment. The activity handles back
 * itself when no fragment was set or the fragment returns false.
 */
package lga.lib.base.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import lga.lib.base.R
import lga.lib.base.databinding.ActivityFragmentHostBinding
import lga.lib.base.ui.fragment.BackAbleViewModelFragment
import lga.lib.base.ui.fragment.IBackAbility

open class FragmentHostActivity : BaseViewModelActivity<ActivityFragmentHostBinding>(),
    IBackAbility<Fragment> {

    companion object {
        const val KEY_FRAGMENT_CLASS_NAME = "fragment_class_name"
        const val KEY_FRAGMENT_ARGS = "fragment_args"
    }

    lateinit var backAbleFragment: BackAbleViewModelFragment<out ViewBinding>

    override fun atViewBinding(): ActivityFragmentHostBinding {
        return ActivityFragmentHostBinding.inflate(layoutInflater)
    }

    override fun atUISetup(savedState: Bundle?) {
        // A missing class name stops setup with IllegalArgumentException.
        val fragmentClassName =
            intent.getStringExtra(KEY_FRAGMENT_CLASS_NAME) ?: throw IllegalArgumentException("need a full fragment name")
        val args = intent.getBundleExtra(KEY_FRAGMENT_ARGS)
        try {
            val targetFragment = supportFragmentManager.fragmentFactory
                .instantiate(mContext.classLoader, fragmentClassName)
            if (args != null) {
                targetFragment.arguments = args
            }
            // Runs the replace synchronously and does not throw if state was already saved.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, targetFragment).commitNowAllowingStateLoss()
        } catch (e: Fragment.InstantiationException) {
            throw Fragment.InstantiationException(
                "Unable to instantiate fragment " + fragmentClassName +
                        ": make sure class name exists, is public, and has an" +
                        " empty constructor that is public",
                e
            )
        }
    }

    override fun atModelSetup() {

    }

    override fun atViewModelSetup(savedState: Bundle?) {

    }

    override fun setTargetFragment(fragment: Fragment) {
        // Throws ClassCastException for any fragment that is not a BackAbleViewModelFragment.
        backAbleFragment = fragment as BackAbleViewModelFragment<out ViewBinding>
    }

    override fun onBackPressed() {
        // Before setTargetFragment runs, the property is uninitialized, and this check avoids
        // reading it.
        if (!::backAbleFragment.isInitialized) {
            super.onBackPressed()
        } else if (!backAbleFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
