/*
 * Read-only Int-keyed map backed by two parallel arrays, where index i of keysArray pairs with
 * index i of valuesArray. Lookups scan linearly, keys and values build new wrappers over the
 * arrays on each access, and entries iterate by index, creating a SimpleEntry per pair.
 */
package fr.evralix.stdlib.structures

import java.util.AbstractMap.SimpleEntry
import kotlin.collections.Map.Entry

/** An immutable map of K=Int, V=Object using arrays as backing model. */
class SmallIntObjMap<V>(private val keysArray: IntArray, private val valuesArray: Array<V>) : AbstractMap<Int, V>() {
   override val size = keysArray.size
   override val keys get() = ArrayBackedIntSet(keysArray)
   override val values get() = ArrayBackedList(valuesArray)

   override fun containsKey(key: Int) = key in keysArray
   override fun containsValue(value: V) = value in valuesArray
   /**
    * indexOf yields -1 for a missing key, which maps to null; with duplicate keys the first match
    * wins.
    */
   override fun get(key: Int): V? = keysArray.indexOf(key).run { if (this<0) null else valuesArray[this] }

   override val entries get() = object : AbstractSet<Entry<Int, V>>() {
      override fun contains(element: Entry<Int, V>): Boolean = super.contains(element)
      override val size get() = this@SmallIntObjMap.size
      override fun iterator() = object : Iterator<Entry<Int, V>> {
         private var idx = 0
         override fun hasNext() = idx<size
         override fun next() = idx++.let { SimpleEntry(keysArray[it], valuesArray[it]) }
      }
   }
}
