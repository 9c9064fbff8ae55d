/*
 * Categories that decide whether a trophy is shown openly, kept secret, hidden or unavailable.
 */
package fr.evralix.model.trophies

enum class TrophyCategory { classic, secret, hidden, unvailable }
