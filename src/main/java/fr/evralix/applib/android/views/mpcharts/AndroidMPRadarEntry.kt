/*
 * Wraps a library RadarEntry as MPRadarEntry; copy duplicates the peer with the library's copy and
 * wraps the duplicate.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.RadarEntry

import fr.evralix.applib.views.mpcharts.MPEntry
import fr.evralix.applib.views.mpcharts.MPRadarEntry

class AndroidMPRadarEntry(override val peer: RadarEntry) : AndroidMPEntry(peer), MPRadarEntry {
    override fun copy(): MPEntry = AndroidMPRadarEntry(peer.copy())
}
