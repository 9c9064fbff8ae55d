/*
 * Implements the library ConstraintSet by forwarding connections to an androidx ConstraintSet,
 * using the view ids of the connected views.
 */
package fr.evralix.applib.android.views

import fr.evralix.applib.android.nativeView
import fr.evralix.applib.views.ConstraintSet

class AndroidConstraintSet(@JvmField val native: androidx.constraintlayout.widget.ConstraintSet):
   ConstraintSet
{
   override fun ConstraintSet.KViewSide.connect(other: ConstraintSet.KViewSide) = native.connect(id, side.nativeInt, other.id, other.side.nativeInt)

   // Requires the side's view to have a native view; a view without one throws here.
   val ConstraintSet.KViewSide.id: Int get() = view.nativeView!!.id
}
