/*
 * The apps this model supports, each with the name shown to users; values is a static array for
 * Java callers.
 */
package fr.evralix.model

enum class App(@JvmField val displayName: String) {
    kwit("Kwit"), sobero("Sobero");

    companion object {
        @JvmField val values: Array<App> = values()
    }
}
