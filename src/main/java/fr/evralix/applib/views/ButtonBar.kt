/*
 * Interface for a bar of buttons, exposing its view and the currently selected Button as an
 * observable Var that may be null. Each Button reads its label, icon and optional dot visibility
 * through functions, and its suspend action receives the button itself. Style groups font, colors,
 * selection movement duration, background and dot style.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.drawing.Drawing
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var

interface ButtonBar {
    val view: KView
    val selected: Var<Button?>

    class Button(
            val label: (() -> String)?,
            val icon: () -> Drawing,
            val dotVisible: (() -> Boolean)? = null,
            val iconTinted: Boolean = true,
            val action: suspend (Button) -> Unit,
    ) {
        // Passes this button to action, so a shared action can tell which button fired.
        suspend fun runAction() {
            action(this)
        }
    }

    class Style(val font: Font, val color: Color, val selectTint: Color, val selectLineMovementDuration: Duration, val background: () -> Drawing, val dotStyle: Dot.Style)
}
