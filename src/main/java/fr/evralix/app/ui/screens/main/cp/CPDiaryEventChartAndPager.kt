/*
 * Shows a cigarette selection chart over a pager of diary event cards; subclasses supply the
 * events and how each event maps to a category. The chart is created lazily from diaryEvents and
 * colours each event by its category, or light gray when it has none. The pager is built from the
 * chart, and each of its cards shows the category as a coloured border and an optional text line.
 * When an empty-state text is given and there are no events, a centred label covers the chart
 * area. updateEvents refreshes the chart first and then the pager.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.bold
import fr.evralix.app.i18n.displayName
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.Label
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPCigaretteCategory
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

abstract class CPDiaryEventChartAndPager(session: UiUserSession, emptyState: String?): KwitSessionProxyKView(session) {
    /**
     * True only when an empty-state text was given and the subclass currently reports no events.
     */
    private val showEmptyState by observe { emptyStateView != null && diaryEvents.isEmpty() }

    abstract fun getCategory(event: DiaryEvent): CPCigaretteCategory?
    abstract val diaryEvents: List<DiaryEvent>
    open val showCategoryInCard: Boolean get() = true

    val chart by lazy {
        object: CPCigaretteSelectionChart(session, diaryEvents) {
            override fun cigaretteColor(event: DiaryEvent): Color {
                return getColorInChart(event) ?: KwitPalette.lightGray.color
            }
        }
    }
    /**
     * The pager comes from the chart, so its first access also creates the chart; update fills it
     * once on creation.
     */
    val pager by lazy { chart.CigaretteCardPager(::CPCategorizingDiaryEventCard).also { it.update() } }
    open fun getCategoryInCard(event: DiaryEvent): CPCigaretteCategory? = getCategory(event)
    /**
     * Returns null for an uncategorized event, which the chart turns into light gray.
     */
    open fun getColorInChart(event: DiaryEvent): Color? = getCategory(event)?.let { c[it] }

    val emptyStateView: Label? = emptyState?.let {
        vf.label()(HGravity.HCENTER)(VGravity.VCENTER).multiline(true)
            .markdownListener(KwitSpannedStringListener())(ThemeFonts::regular14)(it)
    }

    override val realView: KView = vf.layoutView {
        chart.at {
            // The chart takes the full width and half of it as height.
            height = xmax!! / 2f
            width = xmax!!
        }
        // The label spans the chart's vertical extent, so it overlays the chart rather than
        // pushing the pager down.
        if (showEmptyState && emptyStateView != null) emptyStateView.at {
            width = xmax!! * ClearTheme.chartHeightOverWidth
            top = chart.top
            bottom = chart.bottom
        }
        pager.at {
            top += ClearTheme.smallMargin
            width = xmax!!
        }
    }

    fun updateEvents() {
        // The chart is updated before the pager because the pager is built from the chart.
        chart.update(diaryEvents)
        pager.update()
    }

    private inner class CPCategorizingDiaryEventCard(private val event: DiaryEvent): CPDiaryEventCard(deps, event) {
        override val style: DrawnCardView.Style
            get() = t.card.copy(border = getCategoryInCard(event)?.let { LineStyle(3f, c[it]) })
        /**
         * Built only when showCategoryInCard is true; the category name is bold only when a
         * category exists, otherwise the null category's display name is shown plain.
         */
        override val line3: Label? = if (showCategoryInCard) newLineLabel()
            .markdownListener(KwitSpannedStringListener(getCategoryInCard(event)?.let { c[it] }))
            .label {
                val category = getCategoryInCard(event)
                val displayName = category.displayName
                R.string.cpCravingCategory.localized.put("type", if (category != null) displayName.bold() else displayName)
            } else null
    }
}
