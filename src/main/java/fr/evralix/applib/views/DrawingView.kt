package fr.evralix.applib.views

import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.obs.OwnedVar

/** A View which has a content drawn by a [Drawing], with an easy way to change the [Drawing]. */
interface DrawingView:KView{
    /** The [Drawing] instance currently used by this [DrawingView]. */
    val drawing:OwnedVar<DrawingView,Drawing>
}
