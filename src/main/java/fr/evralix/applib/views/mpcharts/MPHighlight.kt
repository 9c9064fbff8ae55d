/*
 * A highlighted chart value that exposes its stack index, which newHighlightForStack takes as
 * input.
 */
package fr.evralix.applib.views.mpcharts

interface MPHighlight {
    val stackIndex: Int
}
