package fr.evralix.stdlib.firebase

import fr.evralix.stdlib.structures.clone

/**
 * Utils to read and modify untyped db values (dicts and arrays).
 */
object FirValueConversions {
    @Suppress("UNCHECKED_CAST")
    fun getDict(dict: Fir.Dict?, key: String) = dict?.get(key) as Fir.Value?
    fun setDict(dict: Fir.Dict, key: String, value: Fir.Value?) { (dict as MutableMap<String, Fir.Value?>)[key] = value }
    /**
     * Dicts must be mutable maps at runtime, or this cast and the ones in setDict and dictKeys
     * throw ClassCastException.
     */
    fun removeFromDict(dict: Fir.Dict, key: String) { (dict as MutableMap<String, *>).remove(key) }
    /**
     * Returns a mutable map, so dicts created here pass the casts in setDict and removeFromDict.
     */
    fun newEmptyFirDict(): Fir.Dict = mutableMapOf<String, Any?>()
    fun dictKeys(dict: Fir.Dict) = (dict as MutableMap<String, *>).keys

    /**
     * Returns null for a null array, a non-list value or an out-of-range index instead of
     * throwing.
     */
    fun getArray(array: Fir.Array?, index: Int) = (array as? List<*>)?.getOrNull(index)
    @Suppress("UNCHECKED_CAST")
    fun setArray(array: Fir.Array, index: Int, value: Any?) { (array as MutableList<Any?>)[index] = value }
    fun arraySize(array: Fir.Array) = (array as MutableList<*>).size
    @Suppress("UNCHECKED_CAST")
    fun addArray(array: Fir.Array, index: Int, value: Fir.Value) { (array as MutableList<Fir.Value>).add(index, value) }
    @Suppress("UNCHECKED_CAST")
    fun removeArray(array: Fir.Array, index: Int) = (array as MutableList<Fir.Value?>).removeAt(index)
    @Suppress("UNCHECKED_CAST")
    fun arrayToList(array: Fir.Array) = array as List<Fir.Value?>

    fun dictEntries(dict: Fir.Dict) = dict.entries

    fun dictIsEmpty(dict:Fir.Dict) = dict.isEmpty()
    fun dictSize(dict: Fir.Dict) = dict.size
    @Suppress("UNCHECKED_CAST")
    fun shallowCopyDict(dict: Fir.Dict) = (dict as MutableMap<String, Fir.Value?>).clone()

    /**
     * Returns the same list, with no copy.
     */
    fun listToArray(l: List<Fir.Value>): Fir.Array = l
}
