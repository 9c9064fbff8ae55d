/*
 * Opens an explore article by fetching its detail, then choosing a presentation by the detail's
 * type. Component articles go to ExploreArticleScreen with the caller's transition, origin and
 * both callbacks. Quiz articles run as a remote form whose completion marks the article completed
 * and then calls onClose. Any other type shows nothing and calls no callback.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.app.model.ComponentArticleDetail
import fr.evralix.app.model.QuizzArticleDetail
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.inappsurvey.RemoteFormFlow
import fr.evralix.applib.KView
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.model.explore.ExploreArticleId
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ms

class ExploreArticleFlow(override val session: UiUserSession): KwitUiSessionShortcuts {
    override val deps: KwitUiDeps get() = session.deps

    suspend fun show(id: ExploreArticleId, transition: Transition, overrideOrigin: KView?, onFinish: (suspend () -> Unit)?, onClose: suspend () -> Unit) {
        // The fetch runs inside blockWithLoader with a 300 ms argument, and show suspends until
        // the detail arrives.
        val detail = blockWithLoader(300.ms) { getExploreArticleDetailAsync(id).await().value }
        when (detail) {
            is ComponentArticleDetail -> {
                val screen = ExploreArticleScreen(session, id)
                screen.show(transition, overrideOrigin, detail, onClose, onFinish)
            }
            is QuizzArticleDetail -> {
                val flow = RemoteFormFlow(session, detail.remoteForm, id.asString, true) {
                    // The quiz is done: record completion, then close
                    editor.markArticleAsCompleted(id, Instant.now())
                    onClose()
                }
                // The quiz ignores the caller's transition, origin and onFinish, always using a
                // horizontal cover.
                flow.show(Transitions.coverHorizontal)
            }
            else -> {}
        }
    }
}
