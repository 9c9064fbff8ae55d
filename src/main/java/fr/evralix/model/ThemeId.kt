/*
 * Lists the theme identifiers, with the value array cached once in values.
 */
package fr.evralix.model

enum class ThemeId {
    clear,
    darkBlue;

    companion object {
        @JvmField val values: Array<ThemeId> = values()
    }
}
