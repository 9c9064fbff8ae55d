/*
 * KView extension properties pair a view with one of five sides as a KViewSide, which connect
 * links to another view's side.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView

interface ConstraintSet {
    data class KViewSide(@JvmField val view: KView, @JvmField val side: Side)

    enum class Side {
        left, top, right, bottom, baseline
    }

    /**
     * Each read builds a fresh KViewSide; data-class equality makes two with the same view and
     * side equal.
     */
    val KView.left get() = KViewSide(this, Side.left)
    val KView.top get() = KViewSide(this, Side.top)
    val KView.right get() = KViewSide(this, Side.right)
    val KView.bottom get() = KViewSide(this, Side.bottom)
    val KView.baseline get() = KViewSide(this, Side.baseline)

    fun KViewSide.connect(other: KViewSide)
}
