package fr.evralix.stdlib.obs

import fr.evralix.stdlib.AsciiTree
import fr.evralix.stdlib.Exceptional

/**
 * Implementation of Observable that automatically finds its dependencies.
 *
 * @property f a function that computes this observable's value out of the dependencies. Every observable dependency is identified when running
 *          this function.
 * @see Obs
 */
internal class AutoObservable<out T>(name: String, private val f: () -> T) : Obs<T>(name) {
    override fun cachedValue(): Exceptional<T> = cachedValue as Exceptional<T>
    private var cachedValue: Exceptional<T>? = null

    private var cachedValueIsUpToDate = false
    internal val dependencies = mutableListOf<Dep<*>>()

    fun <U> addDependency(obs: Obs<U>, value: Exceptional<U>) {
        // Each observable is recorded once, keeping the first value seen for it.
        if (dependencies.none { d -> d.obs === obs }) {
            dependencies += Dep(obs, value)
            obs.dependents += this
        }
    }

    fun invalidate() {
        // Only the first invalidation records the old value and notifies dependents; later calls
        // do nothing until the next refresh.
        if (cachedValueIsUpToDate) {
            cachedValueIsUpToDate = false
            ObsAmbient.setOldValue(this, cachedValue)
            invalidateDependents()
        }
    }

    override fun getNonLinkingValueOrException(): Exceptional<T> {
        checkThread()

        // if there is already a computed value for this expression, we first check that no dependencies was invalidated
        // before returning the value from cache:
        cachedValue?.let { value ->
            if (cachedValueIsUpToDate)
                return value
            else if (areDepsUpToDate()) {
                // The cached value is still valid, so this re-registers with its dependencies to
                // be invalidated by their next change.
                for (d in dependencies)
                    d.obs.dependents += this
                cachedValueIsUpToDate = true
                return value
            }
        }
        ObsAmbient.startRefreshing(this)
        // Dependencies are rediscovered while f runs, so old links are dropped first.
        for (d in dependencies)
            d.obs.dependents -= this
        dependencies.clear()
        try {
            val v = f()
            // Keeping the same Success instance on an equal value lets dependents' identity check
            // in areDepsUpToDate see no change.
            if (cachedValue !is Exceptional.Success || v != (cachedValue as Exceptional.Success).value) // Only replace the cached value when it changed
                cachedValue = Exceptional.Success(v)
        } catch (e: Throwable) {
            // An existing Failure is likewise kept, so a new exception does not count as a change.
            if (cachedValue !is Exceptional.Failure)
                cachedValue = Exceptional.Failure(e)
        }
        cachedValueIsUpToDate = true
        ObsAmbient.finishedRefreshing(this)
        return cachedValue!!
    }

    private fun areDepsUpToDate(): Boolean {
        dependencies.forEach { d ->
            if (d.valueOrException !== d.obs.getNonLinkingValueOrException())
                return false
        }
        return true
    }

    override fun toString(): String = "Auto" + super.toString()
    override fun debugDeps(): String = AsciiTree.drawTree(
        node = this,
        children = { if (it is AutoObservable<*>) it.dependencies.map { dep -> dep.obs } else listOf() },
    )

    internal class Dep<out T>(val obs: Obs<T>, value: Exceptional<T>) {
        val valueOrException: Exceptional<T> = value
        override fun toString(): String = "$obs=${valueOrException.valueOrException}"
    }
}
