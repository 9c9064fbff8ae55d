/*
 * A chart's data container: it holds its data sets and has operators to add or remove one set,
 * plus a switch for drawing values.
 */
package fr.evralix.applib.views.mpcharts

interface MPData<E : MPEntry, out T : MPDataSet<E>> {
    val dataSets: List<T>
    /**
     * UnsafeVariance lets the covariant T appear here as an input, so the compiler does not check
     * the type of the set passed in.
     */
    operator fun plusAssign(value: @UnsafeVariance T)
    fun setDrawValues(value: Boolean)
    operator fun minusAssign(value: @UnsafeVariance T)
}
