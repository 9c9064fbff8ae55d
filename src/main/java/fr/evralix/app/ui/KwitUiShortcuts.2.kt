package fr.evralix.app.ui

import fr.evralix.applib.android.AndroidDisplay

interface KwitUiShortcuts : KwitUiShortcutsNoDisplay {

    /**
     * Read from deps on each access, since interfaces hold no state.
     */
    val display: AndroidDisplay get() = deps.display

}
