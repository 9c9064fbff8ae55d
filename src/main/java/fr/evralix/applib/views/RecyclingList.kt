/*
 * Defines a scrollable list view whose rows come from a factory and are reused for new values; the
 * VarBased pair builds each row's view around a Var holder that the item keeps.
 */
package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var

interface RecyclingList: KView {
	var bottomPadding: Float
	fun scrollTo(position: Int, smooth: Boolean = false)

	interface RecyclableListItem<in T> {
		val view: KView
		fun setItem(value: T, index: Int)
		fun onRecycled() {}

		class VarBased<T>(private val valueHolder: Var<T>, override val view: KView): RecyclableListItem<T> {
			/**
			 * The index is ignored; only the held value is changed.
			 */
			override fun setItem(value: T, index: Int) { valueHolder %= value }
		}
	}

	interface ListItemFactory<T> {
		fun create(value: T): RecyclableListItem<T>

		class VarBased<T>(private val create: (Obs<T>)->KView): ListItemFactory<T> {
			override fun create(value: T): RecyclableListItem<T> {
				// The same holder goes to the view builder as an Obs and to the item, tying later
				// setItem calls to that view.
				val valueHolder = Var(value)
				return RecyclableListItem.VarBased(valueHolder, create(valueHolder))
			}
		}
	}
}
