/*
 * Exposes a library Legend as an MPLegend through the shared component adapter.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.Legend

import fr.evralix.applib.views.mpcharts.MPLegend

class AndroidMPLegend(override val peer: Legend) : AndroidMPComponentBase(peer), MPLegend
