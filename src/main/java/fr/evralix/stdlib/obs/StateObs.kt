/*
 * Bridges a formula-backed Var to Compose: the Var and its change listener are only built on first
 * use, and each change it reports bumps an integer state that get() reads, so Compose readers
 * recompose.
 */
package fr.evralix.stdlib.obs

import androidx.compose.runtime.mutableIntStateOf
import fr.evralix.stdlib.GetSet

class StateObs<T>(private val callbacks: Callbacks, formula: () -> T): GetSet<T> {
    // bumped on every change so that Compose readers of get() recompose
    private var versionState = mutableIntStateOf(0)
    private val obs: Var<T> by lazy {
        Var.bind(formula).onChange(callbacks) {
            versionState.intValue += 1
        }
    }
    override fun get(): T {
        versionState.intValue
        return obs.get()
    }
    override fun set(value: T) {
        obs.set(value)
    }
    /**
     * Registers on the inner Var, which builds it if needed, and returns this for chaining.
     */
    fun onChange(callbacks: Callbacks = this.callbacks, callback: (T) -> Unit): StateObs<T> = obs.onChange(callbacks, callback).let { this }
}
