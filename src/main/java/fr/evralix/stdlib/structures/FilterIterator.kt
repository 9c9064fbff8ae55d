/*
 * Yields only the elements of the underlying iterator that pass the predicate, looking ahead by
 * one element. peek pulls until a match and caches it, and hasNext and next both go through that
 * cache. Two private sentinel objects mark the cache as empty or the source as exhausted.
 */
package fr.evralix.stdlib.structures

class FilterIterator<T>(val underlying: Iterator<T>, val predicate: (T) -> Boolean) : Iterator<T> {
   private var peeked: Any? = noPeek
   fun peek(): T? {
      if (peeked==endOfIterator) return null
      if (peeked!=noPeek) @Suppress("UNCHECKED_CAST") return peeked as T
      while (underlying.hasNext()) {
         val o = underlying.next()
         if (predicate(o)) {
            peeked = o
            return o
         }
      }
      peeked = endOfIterator
      return null
   }
   /**
    * Tests the sentinel rather than peek's result, so a matching null element still counts as
    * present.
    */
   override fun hasNext() = peek().run { peeked!= endOfIterator }
   @Suppress("UNCHECKED_CAST")
   override fun next(): T = peek().run {
      val p = peeked
      if (p===endOfIterator) throw NoSuchElementException()
      peeked = noPeek
      p as T
   }
   companion object {
      // Sentinels: nothing peeked yet / underlying iterator exhausted
      private val noPeek = object {}
      private val endOfIterator = object {}
   }
}
fun <T> Iterator<T>.filter(predicate: (T) -> Boolean) = FilterIterator(this, predicate)
@Suppress("UNCHECKED_CAST")
fun <T> Iterator<T?>.filterNotNull() = FilterIterator(this as Iterator<T>) { it!=null }
