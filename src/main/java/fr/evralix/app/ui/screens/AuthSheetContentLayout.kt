package fr.evralix.app.ui.screens

import fr.evralix.applib.LayoutFiller

/**
 * Stateless singleton, so one instance serves every caller needing this callback.
 */
private object AuthSheetContentLayout : (LayoutFiller) -> Unit {
    // The content lays out nothing of its own.
    override fun invoke(layoutFiller: LayoutFiller) {
    }
}
