/*
 * Declares a Widget keyed "kwitter" whose value is an Instant. Its private LoadSave keeps that
 * value as a text file holding the epoch milliseconds, and the base class gets an empty extra map.
 */
package fr.evralix.app.widgets

import fr.evralix.applib.Widget
import fr.evralix.applib.facades.LoadSave
import fr.evralix.applib.facades.WidgetFacade
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.jvm.ensureParent
import fr.evralix.stdlib.structures.KVStore
import java.io.File

class KwitterWidget(
    facade: WidgetFacade,
    path: File,
    prefs: KVStore,
) :
    Widget<Instant>(facade, "kwitter", path, LoadSaver, prefs, emptyMap()) {
    private object LoadSaver : LoadSave<Instant> {
        override fun save(value: Instant, to: File) {
            to.ensureParent().writeText(value.epochMs.toString())
        }

        override fun load(from: File): Instant {
            // Any text that is not a decimal Long makes toLong throw.
            return Instant(from.readText().toLong())
        }
    }
}
