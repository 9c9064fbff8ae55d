/*
 * Bound reference to this screen's finishAndMoveToJournal, callable later without naming the
 * screen.
 */
package fr.evralix.app.ui.screens.main.plus

val PlusScreen.MemoryCardFinishFunction get() = this::finishAndMoveToJournal
