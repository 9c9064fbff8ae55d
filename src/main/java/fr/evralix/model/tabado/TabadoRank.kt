/*
 * Pairs a points total with a rank position, compared by value.
 */
package fr.evralix.model.tabado

data class TabadoRank(
    @JvmField val points: Int,
    @JvmField val rank: Int
)
