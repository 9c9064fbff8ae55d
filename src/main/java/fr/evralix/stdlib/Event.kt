package fr.evralix.stdlib

data class Event(@JvmField val name: String, @JvmField val params: Map<String, Any>?){
    // Pairs with a null value are dropped; no remaining pair gives null params
    constructor(name: String, vararg params: Pair<String, Any?>) : this(
        name,
        if (params.isEmpty()) null else params.filter { it.second != null }.map {
            // This cannot fail, because pairs with null values were filtered out above.
            it.first to it.second!!
        }.toMap().takeIf { it.isNotEmpty() }
    )
}
