/*
 * Reads and writes untyped db values by casting dicts to string-keyed mutable maps and arrays to
 * mutable lists. The set, add and remove helpers change the passed object in place, so every
 * holder of that reference sees the change. getDict accepts a null dict and returns null for it.
 */
package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.structures.clone

/**
 * Utils to read and modify untyped db values (dicts and arrays).
 */
object FirValueConversions {
    @Suppress("UNCHECKED_CAST")
    fun getDict(dict: FirDict?, key: String) = dict?.get(key) as FirValue?
    fun setDict(dict: FirDict, key: String, value: FirValue?) { (dict as MutableMap<String, FirValue?>)[key] = value }
    fun removeFromDict(dict: FirDict, key: String) { (dict as MutableMap<String, *>).remove(key) }
    /**
     * Returns a new mutable map on each call, so setDict can write into it.
     */
    fun newEmptyFirDict(): FirDict = mutableMapOf<String, Any>()
    fun dictKeys(dict: FirDict) = (dict as MutableMap<String, *>).keys

    /**
     * A non-list value or an index outside 0 until size gives null instead of throwing.
     */
    fun getArray(array: FirArray?, index: Int) = (array as? List<*>)?.getOrNull(index)
    @Suppress("UNCHECKED_CAST")
    fun setArray(array: FirArray, index: Int, value: Any?) { (array as MutableList<Any?>)[index] = value }
    fun arraySize(array: FirArray) = (array as MutableList<*>).size
    @Suppress("UNCHECKED_CAST")
    fun addArray(array: FirArray, index: Int, value: FirValue?) { (array as MutableList<FirValue?>).add(index, value) }
    @Suppress("UNCHECKED_CAST")
    fun removeArray(array: FirArray, index: Int) = (array as MutableList<FirValue?>).removeAt(index)
    @Suppress("UNCHECKED_CAST")
    fun arrayToList(array: FirArray) = array as List<FirValue?>

    fun dictEntries(dict: FirDict) = dict.entries

    fun dictIsEmpty(dict:FirDict) = dict.isEmpty()
    fun dictSize(dict: FirDict) = dict.size
    @Suppress("UNCHECKED_CAST")
    fun shallowCopyDict(dict: FirDict) = (dict as MutableMap<String, FirValue>).clone()

    fun listToArray(l: List<FirValue?>): FirArray = l
}
