package lga.lib.base.ui.fragment

/**
 * A host that hands Back to the fragment it is given first.
 */
interface IBackAbility<T> {
    fun setTargetFragment(fragment: T)
}
