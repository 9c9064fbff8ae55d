package fr.evralix.android

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import fr.evralix.applib.android.kViewOrNull
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label

/** The texts of the labels drawn as images (the autoshrinking labels), which [shownTexts] does not see. */
fun Activity.drawnTexts(): List<String> = window.decorView.drawnTexts()

private fun View.drawnTexts(): List<String> {
    val drawing = (kViewOrNull as? DrawingView)?.drawing?.get()
    val label = drawing?.javaClass?.declaredFields?.firstOrNull { it.name == "this\$0" }?.apply { isAccessible = true }?.get(drawing) as? Label
    return listOfNotNull(label?.text?.get()?.toString()) +
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).drawnTexts() } }.orEmpty()
}
