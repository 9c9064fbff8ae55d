/*
 * Names the two states a trophy can be in, locked or unlocked.
 */
package fr.evralix.app.model.trophies

enum class TrophyStatus {
    locked, unlocked
}
