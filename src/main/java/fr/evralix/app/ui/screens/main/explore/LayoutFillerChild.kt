package fr.evralix.app.ui.screens.main.explore

import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller

/**
 * Places the view that [view] gives, positioned by [position]; the view is read each time the
 * layout runs.
 */
internal fun LayoutFiller.child(view: () -> KView, position: LayoutFiller.Positioner.() -> Unit = {}) = view().at(position)
