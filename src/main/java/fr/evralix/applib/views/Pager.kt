package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.stdlib.obs.Obs

interface Pager : KView {
   val size: Int
   val selected: Obs<Int>
   /**
    * Lazy lets each page view be built only when first read.
    */
   var pages: List<Lazy<KView>>
   val pageScroll: Obs<Pair<Int, Float>?>
   fun select(index: Int, scroll: Boolean)
   /** Whether paging wraps around, from the last page to the first and back. */
   var circular: Boolean
}
