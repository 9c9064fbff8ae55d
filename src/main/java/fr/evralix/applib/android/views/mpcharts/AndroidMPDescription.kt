/*
 * Gives a native chart description the shared description type, with all behavior coming from the
 * component base.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.components.Description
import fr.evralix.applib.views.mpcharts.MPDescription

internal class AndroidMPDescription(override val peer: Description) : MPDescription, AndroidMPComponentBase(peer) {
}
