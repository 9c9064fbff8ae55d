/*
 * Groups substitute types into classes; noSuffix drops the last two characters, so vapeTC becomes
 * vape.
 */
package fr.evralix.model

enum class SubstituteTypeClass {
    vapeTC,
    patchTC,
    gumTC,
    lozengeTC;
    // Name without the "TC" suffix
    @JvmField val noSuffix = name.dropLast(2)

    companion object {
        @JvmField val values: Array<SubstituteTypeClass> = values()
    }
}
