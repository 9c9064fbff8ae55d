package fr.evralix.app.ui

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import fr.evralix.applib.android.toDrawing
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.LazyDrawing
import fr.evralix.stdlib.assertionFailed

fun Resources.fixedSizeImg(id: Int): Drawing = LazyDrawing {
    val drawable = try {
        ResourcesCompat.getDrawable(this, id, null)!!
    } catch (e: Exception) {
        assertionFailed(e, "Failed to load resource $id")
        return@LazyDrawing Drawing.EMPTY
    }
    drawable.mutate()

    val resource = getResourceName(id)
    drawable.toDrawing(resource)
}
