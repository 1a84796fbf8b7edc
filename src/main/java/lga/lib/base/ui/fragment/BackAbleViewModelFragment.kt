package lga.lib.base.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BackAbleViewModelFragment<VB : ViewBinding> : Fragment() {

    lateinit var mBinding: VB

    abstract fun atViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Back reaches this fragment only through a host that takes it.
        @Suppress("UNCHECKED_CAST")
        (context as? IBackAbility<Fragment>)?.setTargetFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        mBinding = atViewBinding(inflater, container)
        return mBinding.root
    }

    /**
     * @return true when this fragment handled Back, false to let the host handle it.
     */
    open fun onBackPressed(): Boolean = false
}
