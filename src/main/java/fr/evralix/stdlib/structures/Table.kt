/*
 * Two-dimensional lookup keyed by row and column, listing both axes.
 */
package fr.evralix.stdlib.structures

interface Table<R, C, V> {
   fun get(row: R, column: C): V
   val columns: List<C>
   val rows: List<R>
}
