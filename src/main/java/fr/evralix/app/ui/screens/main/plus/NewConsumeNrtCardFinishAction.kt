/*
 * Ignores the page's returned Int and finishes the plus screen into the journal.
 */
package fr.evralix.app.ui.screens.main.plus

suspend fun NewConsumeNrtCardFinishAction(screen: PlusScreen, i: Int) {
    screen.finishAndMoveToJournal()
}
