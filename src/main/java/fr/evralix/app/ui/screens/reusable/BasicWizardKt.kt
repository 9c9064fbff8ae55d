/*
 * Chains a list of pages into one linear wizard and suspends until the last page completes.
 */
@file:JvmName("BasicWizardKt")

package fr.evralix.app.ui.screens.reusable

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.applib.Transitions
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish

suspend fun BasicWizard.showBasicPages(pages: List<BaseWizardPage>) {
    pageCount %= pages.size
    val finisher = Finisher<Unit>()
    // With 3 pages, page 0 advances to page 1 as number 2, and page 1 to page 2 as number 3. A
    // single page skips this loop.
    for (i in 0..pages.size - 2) {
        pages[i].then = { advanceTo(pages[i + 1], i + 2) }
        pages[i].mainButton.label %= getLocalized(R.string.buttonContinue)
    }
    // An empty list throws here.
    pages.last().then = { finisher.finish() }
    pages.last().mainButton.label %= getLocalized(R.string.buttonFinish)
    show(Transitions.coverHorizontal) {
        advanceTo(pages.first(), 1)
    }
    finisher.awaitFinish()
}
