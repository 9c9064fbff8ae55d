/*
 * Enumerates the named explore colours, plus an unknown constant.
 */
package fr.evralix.model.explore

/**
 * values keeps one shared array, because values() allocates a new copy on each call.
 */
enum class ExploreColor { blue, blueLight, azur, purple, pink, yellow, orange, greenLight, red, green, unknown; companion object { @JvmField val values = values() } }
