/*
 * Enumerates two erase choices, trophies and diary, using lowercase constant names.
 */
package fr.evralix.android.features.settings.views

enum class RestartEraseType {
    trophies,
    diary,
}
