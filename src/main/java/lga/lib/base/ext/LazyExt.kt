package lga.lib.base.ext

/**
 * A lazy without synchronisation, for values read on one thread only.
 */
fun <T> unsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
