/*
 * Builds the explore tab: a loader while explore content is absent, otherwise a top bar over a
 * scrolling column of category sections. A section of subcategories with new articles comes first,
 * and a disclaimer with today's date comes last. The sections are derived from the model through
 * observe. The main view is hosted in a scene view, so subcategory screens open over it and
 * navigation can return to it.
 */
package fr.evralix.app.ui.screens.main.explore

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.views.TopBarButtonsFactory
import fr.evralix.applib.Transitions
import fr.evralix.model.PaywallSource
import fr.evralix.model.explore.ExploreSubcategoryId
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.extensions.firstNonNull
import fr.evralix.stdlib.obs.observe

class ExploreTab(session: UiUserSession): KwitSessionProxyKView(session), MainScreen.TopLevelTab {
	private val loader by lazy { vf.loader() }

	/**
	 * Null until explore content exists; orEmpty on the next line turns that into an empty list.
	 */
	private val whatsNewSubcategories by observe { model.exploreCommon?.subcategories?.values?.filter(model::hasNewArticles) }
	private val whatsNewSection: ExploreCategorySection? by observe { ExploreCategorySection.create(session, getLocalized(R.string.exploreNewArticlesCategoryHeader), whatsNewSubcategories.orEmpty(), realView) }
	// One section per category, keeping only subcategories that have published articles
	private val sectionViews: List<ExploreCategorySection> by observe {
		// Categories for which create returns null are dropped; missing explore content counts as
		// no published articles.
		model.exploreCommon?.categories.orEmpty().mapNotNull { category ->
			ExploreCategorySection.create(session, category.title, category.subcategories.filter { model.exploreCommon?.getPublishedArticles(it.id)?.isNotEmpty() ?: false }, realView)
		}
	}
	private val labelContentUpToDate by lazy {
		vf.label()(ThemeFonts::regular12).label {
			// lazy computes this once, so the date is the day the label was first built.
			getLocalized(R.string.exploreContentUpToDateDisclaimer).put(
				"date", Instant.now().toZonedDateTime().localDate.formatted(DateFormatterStyle.LONG)
			)
		}
	}
	val topBarButtonsFactory = TopBarButtonsFactory(session, PaywallSource.explore)

	private val scrollable = vf.scrollable {
		// The nullable new-articles section goes first when present, and each section is followed
		// by the default margin.
		for (section in listOfNotNull(whatsNewSection) + sectionViews) {
			section { width = xmax!! }
			ycursor += ClearTheme.defaultMargin
		}
		labelContentUpToDate.at {
			// The label sits below the lowest child, then maxBottom grows to leave a bottom
			// margin.
			top = maxBottom + ClearTheme.largeMargin
			left = ClearTheme.smallMargin
		}
		maxBottom += ClearTheme.largeMargin
	}

	private val mainView = vf.layoutView {
		if (model.exploreCommon == null) {
			loader { center() }
		} else {
			(topBarButtonsFactory.get()) { width = xmax!! }
			scrollable {
				top += ClearTheme.smallMargin
				fillBottom()
			}
		}
	}
	override val realView = vf.sceneView(mainView)

	override suspend fun reset() {
		// Scrolls to the top only when the root view is showing, not a subcategory screen.
		if (realView.content == mainView) {
			scrollable.scrollTo(0f, Transitions.defaultDuration)
		}
	}

	suspend fun goBackToExploreRoot() {
		realView.navigate(mainView, Transitions.revealHorizontal)
	}

	suspend fun showSubcategory(subcategoryId: ExploreSubcategoryId) {
		// Suspends until the flow yields non-null content; an unknown id returns without showing
		// anything.
		val subcategory = model.exploreCommonFlow.firstNonNull().subcategories[subcategoryId] ?: return
		ExploreSubcategoryScreen(session, subcategory).show(realView)
	}
}
