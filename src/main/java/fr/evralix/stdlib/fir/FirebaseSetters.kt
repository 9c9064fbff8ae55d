/*
 * Lets a target be assigned with `%=`: each overload converts its argument and forwards it to
 * setAny, the one member implementers supply.
 */
package fr.evralix.stdlib.fir

interface FirebaseSetters {
    /**
     * The Nothing? overload makes a bare `%= null` resolve here instead of being ambiguous among
     * the nullable overloads.
     */
    operator fun remAssign(value: Nothing?) {
        setAny(null)
    }

    operator fun remAssign(value: String?) {
        setAny(value)
    }

    operator fun remAssign(value: Double?) {
        setAny(value)
    }

    // Converted through its decimal text so the stored double matches the float as printed
    operator fun remAssign(value: Float?) {
        setAny(value?.toString()?.toDouble())
    }

    /**
     * Ints are widened, so whole numbers reach setAny only as Long.
     */
    operator fun remAssign(value: Int?) {
        setAny(value?.toLong())
    }

    operator fun remAssign(value: Long?) {
        setAny(value)
    }

    operator fun remAssign(value: Boolean?) {
        setAny(value)
    }

    operator fun remAssign(value: FirMapBuilder?) {
        setAny(value?.asMap)
    }

    operator fun remAssign(value: Map<String, Any?>?) {
        setAny(value)
    }

    operator fun remAssign(value: List<Any?>?) {
        setAny(value)
    }

    fun setAny(value: Any?)
}
