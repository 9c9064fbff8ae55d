/*
 * Keeps a native spinner and a Var selection in step in both directions. A user's pick writes
 * selected, and a change to selected moves the spinner through showSelected. showSelected leaves
 * the spinner alone when it already shows that index, so a pick that comes back through
 * selected.onChange does not select again and loop.
 */
package fr.evralix.applib.android.views

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.views.Spinner
import fr.evralix.stdlib.obs.Var

/**
 * A native drop-down over [items], two-way bound to [selected]. Items for which [locked] holds are
 * shown (by [viewFor]) but cannot be picked. viewFor also gets whether it builds a drop-down row.
 */
class AndroidSpinner<T>(
   display: AndroidDisplay,
   private val view: android.widget.Spinner,
   items: List<T>,
   override val selected: Var<T>,
   locked: Var<(T) -> Boolean>,
   private val viewFor: (item: T, dropDown: Boolean) -> View,
): AndroidKView(display, view, installOnClickListener = false), Spinner<T> { // an AdapterView refuses a click listener
   /**
    * The predicate is the negation of the current lock, so with locked = { it > 2 } the item 3 is
    * shown but disabled.
    */
   override val enabled: Var<(T) -> Boolean> = Var.bind { val isLocked = locked(); { item: T -> !isLocked(item) } }

   private val adapter = object: BaseAdapter() {
      override fun getCount() = this@AndroidSpinner.items.size
      override fun getItem(position: Int) = this@AndroidSpinner.items[position]
      override fun getItemId(position: Int) = position.toLong()
      // convertView is ignored, so viewFor builds a new view on every call.
      override fun getView(position: Int, convertView: View?, parent: ViewGroup) = viewFor(getItem(position), false)
      override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) = viewFor(getItem(position), true)
      // Returning false makes the spinner ask isEnabled for each row.
      override fun areAllItemsEnabled() = false
      override fun isEnabled(position: Int) = enabled.get()(getItem(position))
   }

   /**
    * Replacing the list refreshes the rows and reselects the selected value at its new index.
    */
   override var items: List<T> = items
      set(value) { field = value; adapter.notifyDataSetChanged(); showSelected() }

   init {
      view.adapter = adapter
      showSelected()
      selected.onChange { showSelected() }
      view.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
         // The item is read from the current list at the picked position.
         override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) { selected %= this@AndroidSpinner.items[position] }
         override fun onNothingSelected(parent: AdapterView<*>?) {}
      }
   }

   private fun showSelected() {
      val index = items.indexOf(selected.get())
      // When the selected value is missing from items, indexOf gives -1 and the spinner keeps its
      // current row.
      if (index >= 0 && index != view.selectedItemPosition) view.setSelection(index)
   }
}
