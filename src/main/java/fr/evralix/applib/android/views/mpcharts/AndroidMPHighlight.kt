/*
 * Wraps a library Highlight as an MPHighlight; because it is a data class, two wrappers are equal
 * when their peers are equal.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.highlight.Highlight

import fr.evralix.applib.views.mpcharts.MPHighlight

data class AndroidMPHighlight(@JvmField val peer: Highlight) : MPHighlight {
    override val stackIndex get() =
        peer.stackIndex
}
