/*
 * Shows an achievement in a modal paged screen, with a title, subtitle and level progression above
 * the pages and a next/close button below them. In detail-only mode it has one detail card and a
 * share button; otherwise it has detail, XP and share cards and no share button. The header labels
 * follow whichever page the pager has selected. showModal stores the screen and achievement,
 * rewinds the pager and pushes the root through NavHelper, and finish pops it.
 */
package fr.evralix.app.ui.loci.main

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.ShareCardView
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.Achievement
import fr.evralix.model.AppScreen
import fr.evralix.model.appevents.AppEventPayload
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.obs.observing
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.ui.HGravity

class AchievementPager(deps: KwitUiDeps, detailOnly: Boolean) : KwitUiShortcuts(deps) {

    private val appScreen = Var(AppScreen.diary)
    val ach = Var(Achievement.values.first())

    /**
     * The detail card is also read through card.value by the share button and by ShareCardView, so
     * the lazy view is built once and shared.
     */
    val detailPage = Page({getString(ach().category)}, s.achievementUnlockingNewLevel, { vf.achievementCard(1f, detailOnly, ach) })

    /**
     * The payload lambda reads appScreen and ach when a share happens, so it reflects the values
     * set by the latest showModal.
     */
    private val shareButton = if (!detailOnly) null else vf.shareCardButton(
        { AppEventPayload.ScreenShared(appScreen(), ach().category, ach().level, null,  null) },
        constant(detailPage.card.value)
    ) { t.cardTextColor }

    /**
     * In detail-only mode the single page is also the last one, so the next button closes the
     * pager straight away.
     */
    private val pages = if (detailOnly) listOf(detailPage) else listOf(
        detailPage,
        Page({ s.achievementUnlockingXPMotivationHeader }, s.achievementUnlockingXPMotivationText, { vf.xpCard(ach) }),
        Page({ s.achievementUnlockingShareMotivationHeader }, s.achievementUnlockingShareMotivationText, {-> ShareCardView(deps, ach) { detailPage.card.value } }),
    )

    private val pager = vf.pager(pages.map { it.card })
    /**
     * The current page is recomputed from the pager's selected index, which must stay within
     * pages.
     */
    private val page by observing { pages[pager.selected().toInt()] }

    private val title = vf.label { Text(page.title, fonts.bold20) }
    private val subTitle = vf.label(HGravity.HCENTER, null, true) { Text(page.subtitle, fonts.medium16) }


    private val progression = vf.label {
        // The level is shown out of a fixed 12: level 3 gives "3 / 12", tinted with the
        // achievement's colour.
        Text("${ach().level.formatted()} / ${12.formatted()}", fonts.bold20.tinted(t.colorsFor(ach()).color)) }

    // On the last page the button closes the pager, otherwise it moves to the next page
    private val nextButton: Button =  vf.button({b.close.tinted(t.colorsFor(ach()).color)}, { if (page == pages.last()) s.buttonClose else s.buttonNext}) {
            if (page == pages.last()) finish()
            else pager.select(pager.selected().toInt() + 1, true) }
        .onBackPressed { if (detailOnly) finish() }

    /**
     * Order matters here: progression and nextButton are placed before the pager, because the
     * pager's top and bottom read progression.bottom and nextButton.top.
     */
    private val root: LayoutView = withThemeBackground(vf.layoutView {
        shareButton?.let {
            val shareButtonPos = _internalGetOrPutPositioner(it)
            shareButtonPos.top = Theme.smallMargin
            shareButtonPos.right = xmax!! - Theme.stdHMargin
            _internalFinishAt(shareButtonPos)
        }

        val titlePos = _internalGetOrPutPositioner(title)
        titlePos.top = Theme.smallMargin
        _internalFinishAt(titlePos)

        val subTitlePos = _internalGetOrPutPositioner(subTitle)
        subTitlePos.top = subTitlePos.top + Theme.smallMargin
        // With a share button, the margin is its width plus two standard margins, which keeps the
        // centred subtitle clear of the button.
        subTitlePos.hmargin = shareButton?.let { it.width + 2 * Theme.stdHMargin } ?: Theme.stdHMargin
        _internalFinishAt(subTitlePos)

        val progressionPos = _internalGetOrPutPositioner(progression)
        progressionPos.top = progressionPos.top + Theme.smallMargin
        _internalFinishAt(progressionPos)

        val nextButtonPos = _internalGetOrPutPositioner(nextButton)
        nextButtonPos.bottom = ymax!! - Theme.defaultMargin
        _internalFinishAt(nextButtonPos)

        val pagerPos = _internalGetOrPutPositioner(pager)
        pagerPos.top = progression.bottom + Theme.defaultMargin
        pagerPos.bottom = nextButton.top - Theme.defaultMargin
        pagerPos.width = xmax!!
        _internalFinishAt(pagerPos)
    }).named("AchievementPager($detailOnly)")

    private val nav = NavHelper(root, Transitions.coverHorizontal)

    suspend fun showModal(appScreen: AppScreen, achievement: Achievement) {
        this.appScreen %= appScreen
        ach %= achievement
        // Selecting page 0 without animation keeps a reused pager from opening on the page it was
        // left on.
        pager.select(0, false)
        nav.show(screen.root)
    }

    private suspend fun finish() {
        nav.goBack()
    }

    /**
     * The title is computed from a lambda, so it can follow ach, and the card is lazy so its view
     * is built only on first access.
     */
    class Page(title: () -> String, val subtitle: String, card: () -> KView) {
        val title: String by observe(title)
        val card = lazy(card)
    }
}
