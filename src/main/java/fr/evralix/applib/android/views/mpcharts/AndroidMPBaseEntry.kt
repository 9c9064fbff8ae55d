/*
 * Base wrapper for native chart entries, forwarding the y value, the icon and the attached data
 * object to the peer.
 */
package fr.evralix.applib.android.views.mpcharts

import com.github.mikephil.charting.data.BaseEntry
import fr.evralix.applib.android.toDrawable
import fr.evralix.applib.android.toDrawing
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.mpcharts.MPBaseEntry

open class AndroidMPBaseEntry(peer: BaseEntry): MPBaseEntry {
    /**
     * Declared open and initialized from the constructor, so subclasses can override it with a
     * narrower entry type.
     */
    open val peer: BaseEntry = peer

    /**
     * The delegate binds to the constructor parameter, which is the same object that subclasses
     * pass in.
     */
    override var y by peer::y

    /**
     * The icon is converted on every access, and assigning null clears the peer's icon.
     */
    override var icon: Drawing?
        get() = peer.icon?.toDrawing("MPEntry")
        set(value) { peer.icon = value?.toDrawable() }

    override var data by peer::data
}
