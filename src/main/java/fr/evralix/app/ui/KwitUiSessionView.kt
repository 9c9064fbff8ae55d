/*
 * Merges KView and KwitUiSessionShortcutsNoDisplay into one interface that adds no members of its
 * own.
 */
package fr.evralix.app.ui

import fr.evralix.applib.KView

interface KwitUiSessionView : KView, KwitUiSessionShortcutsNoDisplay
