/*
 * Supplies the inherited display property by delegating it to deps.
 */
package fr.evralix.app.ui

import fr.evralix.applib.Display

interface KwitUiSessionShortcuts : KwitUiSessionShortcutsNoDisplay {
    /**
     * A getter, not stored, so each access rereads deps.display.
     */
    override val display: Display get() = deps.display
}
