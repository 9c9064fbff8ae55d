package fr.evralix.app.ui.loci

import fr.evralix.applib.LayoutFiller

/**
 * This layout callback never touches the filler, so invoking it has no effect.
 */
private object AuthSheetContent : (LayoutFiller) -> Unit {
    override fun invoke(layoutFiller: LayoutFiller) {
        // The content needs no extra layout.
    }
}
