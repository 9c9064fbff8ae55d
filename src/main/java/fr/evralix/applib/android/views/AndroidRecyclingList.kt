package fr.evralix.applib.android.views

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.android.nativeView
import fr.evralix.applib.views.RecyclingList
import fr.evralix.stdlib.obs.Obs
import kotlin.math.roundToInt

/**
 * A vertical native list of [items]. Each item's factory makes its row; rows made by the same
 * factory are recycled and given other items.
 */
class AndroidRecyclingList<T>(
   display: AndroidDisplay,
   private val view: RecyclerView,
   items: Obs<List<T>>,
   private val factories: (T) -> RecyclingList.ListItemFactory<in T>,
): AndroidKView(display, view), RecyclingList {
   private var list: List<T> = items.nonLinkingValueOrException.getOrThrow()
   /** The view type of a row is its factory's index here. */
   private val factoryTypes = mutableListOf<RecyclingList.ListItemFactory<in T>>()
   /** RecyclerView asks for an item's type just before making a row for it, so the row is built around that item. */
   private var lastTypedPosition = 0

   /** A row is as wide as the list: the rows' layouts place their views against that width. */
   private inner class Holder(val item: RecyclingList.RecyclableListItem<T>): RecyclerView.ViewHolder(
      item.view.nativeView!!.apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) })

   private val adapter = object: RecyclerView.Adapter<Holder>() {
      override fun getItemCount() = list.size
      override fun getItemViewType(position: Int): Int {
         lastTypedPosition = position
         val factory = factories(list[position])
         return factoryTypes.indexOf(factory).takeIf { it >= 0 } ?: factoryTypes.size.also { factoryTypes.add(factory) }
      }
      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(factoryTypes[viewType].create(list[lastTypedPosition]))
      override fun onBindViewHolder(holder: Holder, position: Int) = holder.item.setItem(list[position], position)
      override fun onViewRecycled(holder: Holder) = holder.item.onRecycled()
   }

   override var bottomPadding: Float
      get() = view.paddingBottom.toFloat()
      set(value) {
         view.clipToPadding = false
         view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, value.roundToInt())
      }

   init {
      view.layoutManager = LinearLayoutManager(display.activity)
      view.adapter = adapter
      items.onChange { list = it; adapter.notifyDataSetChanged() }
   }

   override fun scrollTo(position: Int, smooth: Boolean) = if (smooth) view.smoothScrollToPosition(position) else view.scrollToPosition(position)
}
