/*
 * Fills one mutable map shared by all nodes: div(key) returns a Node, and that Node's setter
 * stores values under its key.
 */
package fr.evralix.stdlib.fir

class FirMapBuilder(@JvmField val asMap: MutableMap<String, Any?> = mutableMapOf()): Div<FirMapBuilder.Node> {
    override fun div(key: String) = Node(key)
    inner class Node(private val key: String): FirebaseSetters {
        // Null values are skipped, so any existing entry for the key stays unchanged rather than
        // being removed.
        override fun setAny(value: Any?) { if (value != null) asMap[key] = value }
    }
    companion object {
        operator fun invoke(f: FirMapBuilder.() -> Unit) = FirMapBuilder().also(f)
    }
}
