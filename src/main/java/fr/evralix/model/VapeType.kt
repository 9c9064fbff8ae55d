/*
 * Pairs each vape kind with a SubstituteType; values holds one shared array.
 */
package fr.evralix.model

enum class VapeType(val substituteType: SubstituteType) {
    liquidVT(SubstituteType.liquid),
    podVT(SubstituteType.pod),
    ;

    companion object {
        @JvmField val values = values()
    }
}
