/*
 * Plays an animation sequence as a CP activity page whose value is the seconds elapsed since
 * showing, counted against the activity's start date; the page may finish at any time.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.app.ui.views.AnimationSequenceScreen
import fr.evralix.applib.KView
import fr.evralix.model.cp.CPPage

class CPAnimationSequenceScreen(ui: CPActivityUi, model: CPPage.Model<Int>, override val realView: AnimationSequenceScreen): CPBaseActivityPage<Int>(ui.session, model) {
    override val currentEditorValue get() = elapsedSecondsSinceShow(model.cpStartDate(pageId.activityFullId))
    override fun mayFinish(editorValue: Int) = true

    override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
        // The finish and back callbacks are wired before showing, and the animation starts only
        // after super.show returns.
        realView.setup(::finish, ::goBackToPrevious)
        super.show(overrideOrigin, then)
        realView.startAnimation()
    }
}
