/*
 * Gives activities a fixed setup order in onCreate: the subclass builds its binding, whose root
 * becomes the content view, and then sets up UI, model and view model in that order.
 */
package lga.lib.base.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseViewModelActivity<VB : ViewBinding> : AppCompatActivity() {

    lateinit var mContext: Context
    lateinit var mBinding: VB

    abstract fun atViewBinding(): VB

    abstract fun atUISetup(savedState: Bundle?)

    abstract fun atModelSetup()

    abstract fun atViewModelSetup(savedState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The binding is made before setContentView, so the three setup hooks that follow can
        // already read mBinding and mContext.
        mBinding = atViewBinding()
        setContentView(mBinding.root)
        atUISetup(savedInstanceState)
        atModelSetup()
        atViewModelSetup(savedInstanceState)
    }
}
