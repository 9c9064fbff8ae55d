/*
 * Pairs a pooled KView with the Var that feeds it, so that recycling hands both back to their
 * ViewPool.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.Recyclable
import fr.evralix.stdlib.obs.Var

class PoolableView<T>(
    val param: Var<T>,
    private val pool: ViewPool<T>,
    override val thing: KView,
): Recyclable<KView> {
    override fun recycle() {
        pool.release(this)
    }
}
