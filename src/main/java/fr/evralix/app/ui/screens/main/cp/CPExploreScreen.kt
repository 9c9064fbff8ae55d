/*
 * Presents an article as a CP activity page. It loads the article detail behind a loader and
 * stamps the display time. It then shows the detail through ExploreArticleScreen and checks
 * trophies before continuing. mayFinish accepts any value, so elapsed time never blocks finishing.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.app.model.ComponentArticleDetail
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.explore.ExploreArticleScreen
import fr.evralix.applib.KView
import fr.evralix.applib.Transitions
import fr.evralix.model.cp.CPPage
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.ms

class CPExploreScreen(session: UiUserSession, pageModel: CPPage.Model<Int>) : CPBaseActivityPage<Int>(session, pageModel) {
    /**
     * Construction throws if the page model has no articleId.
     */
    private val articleId = pageModel.articleId!!

    override val realView by lazy { ExploreArticleScreen(session, articleId) }

    override fun mayFinish(editorValue: Int): Boolean {
        return true
    }

    override suspend fun show(overrideOrigin: KView?, then: suspend () -> Unit) {
        // If the loaded value is not a ComponentArticleDetail, including null, show returns
        // without displaying anything and without calling then.
        val detail = blockWithLoader(300.ms) {
            getExploreArticleDetailAsync(articleId).await().value
        } as? ComponentArticleDetail ?: return
        // The stamp is set after loading finishes, just before display.
        showTimestamp = Instant.now()
        realView.show(Transitions.coverHorizontal, overrideOrigin, detail, { goBackToMain() }) {
            // The trophy check runs before then.
            TrophyData.shared.showTrophiesToUnlockIfAny(TrophyRefreshContext.articleRead, false)
            then()
        }
    }

    override val currentEditorValue get() = elapsedSecondsSinceShow()
}
