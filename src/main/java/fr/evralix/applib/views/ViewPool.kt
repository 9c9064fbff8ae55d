/*
 * Reuses views built by create: take hands out a released view and gives it a new value, and
 * release puts a view back.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.pop

class ViewPool<T>(private val create: (Obs<T>) -> KView) {
    private val pooled = ArrayList<PoolableView<T>>()
    fun release(view: PoolableView<T>) {
        // A view already in the pool goes to assertionFailed and is not added a second time.
        if (view in pooled) assertionFailed(IllegalStateException("Poolable view released twice"))
        else pooled.add(view)
    }

    fun take(value: T): PoolableView<T> = pooled.pop().let { p ->
        if (p == null) {
            val variable = Var(value)
            PoolableView(variable, this, create(variable))
        } else {
            p.param.remAssign(value)
            p
        }
    }
}
