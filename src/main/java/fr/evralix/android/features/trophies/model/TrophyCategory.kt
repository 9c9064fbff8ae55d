/*
 * Trophy categories; filtering drops unavailable ones and shows hidden ones only once unlocked.
 */
package fr.evralix.android.features.trophies.model

enum class TrophyCategory { classic, secret, hidden, unavailable; }
