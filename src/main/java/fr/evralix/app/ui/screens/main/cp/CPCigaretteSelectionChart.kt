/*
 * Draws diary events as seven hourly bars starting at the whole hour of the activity's start date,
 * with one stacked bar per hour and one unit-high colored segment per event. update rebuilds the
 * chart data and refreshes every live CigaretteCardPager. A pager and the chart keep their
 * selections in step: tapping a segment selects that event's page, and selecting a page highlights
 * its segment.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiSessionShortcutsNoDisplay
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.views.KwitBarChart
import fr.evralix.applib.KView
import fr.evralix.applib.views.mpcharts.MPBarDataSet
import fr.evralix.applib.views.mpcharts.MPValueFormatter
import fr.evralix.model.DiaryEvent
import fr.evralix.model.cp.CPActivity
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Minute
import fr.evralix.stdlib.Second
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.modulo
import fr.evralix.stdlib.hours
import fr.evralix.stdlib.platform
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.weak.Weak

open class CPCigaretteSelectionChart(override val session: UiUserSession, allEvents0: List<DiaryEvent>) : KwitBarChart(deps=session.deps), KwitUiSessionShortcutsNoDisplay {
    private val startDate = (CPActivity.FullId.s1a1.startDate ?: Instant.now()).toZonedDateTime()
    private val startDateHour = startDate.copy(minute = Minute(0), second = Second(0))
    private val startHour = startDateHour.hour.asInt
    /**
     * The range opens at startDate itself rather than at the whole hour, and closes seven hours
     * after the whole hour, matching bars 0 to 6.
     */
    private val instantRange = (startDate..(startDateHour + 7.hours)).toInstantRange()
    var sortedEvents: List<DiaryEvent> by Var(emptyList())
    private val pagers = mutableListOf<Weak<CigaretteCardPager>>()
    protected open val highlightCommonColor: Color = Color.white.withAlpha(0.5f)
    init {
        chart.isHighlightFullbarEnabled = false
        // Half a unit of padding on each side centers bars 0 and 6.
        xMin = -0.5f
        xMax = 6.5f
        yMin = 0f
        // Labels wrap past midnight, so a start hour of 22 gives 22, 23, 0, 1, 2, 3, 4.
        setupBarChartCommon(MPValueFormatter.ByList((0..6).map { "${(startHour + it).modulo(24).formatted()}${R.string.commonHoursShort.localized}" }), shouldDisplayLeftAxis = true)
        update(allEvents0)
    }

    override val realView: KView get() = chart
    protected open fun cigaretteColor(event: DiaryEvent): Color = c[event.type].color

    // Bar index: hours elapsed since the start hour, events of a later day are shifted by 24
    private fun getX(event: DiaryEvent): Int {
        val date = event.date.toZonedDateTime()
        val hour = date.hour.asInt
        // With startHour 22, an event at 23:00 the same day gives 1, and one at 01:00 the next day
        // gives 1 - 22 + 24 = 3.
        return hour - startHour + if (hour>=startHour && date.localDate==startDateHour.localDate) 0 else 24
    }

    fun update(allEvents: List<DiaryEvent>) {
        // Keeps the input order, which pager pages and eventIndex follow.
        sortedEvents = allEvents.filter { it.date in instantRange }
        // Each bar is its own data set holding one stacked entry whose segments are all 1, so bar
        // height equals the event count and the entry data keeps the events in segment order.
        chart.chartData = mpCharts.newBarData(sortedEvents.groupBy { getX(it) }.map { (x, events)->
            mpCharts.newBarDataSet(listOf(mpCharts.newBarEntry(x.toFloat(), FloatArray(events.size) { 1f }, data = events)), "").apply {
                colors = events.map { cigaretteColor(it) }
                barBorderWidth = 0f
                highlightColor = highlightCommonColor
                isHighlightEnabled = true
            }
        }.apply {
            for (dataSet in this) {
                dataSet.barBorderWidth = 0f
                dataSet.isDrawValuesEnabled = false
            }
        })
        updateColors()
        // Pagers are held weakly, so collected ones are skipped.
        pagers.forEach { it.get()?.update() }
    }

    fun highlight(event: DiaryEvent) {
        val x = getX(event)
        val dataSets = chart.chartData?.dataSets ?: return
        // Finds the data set by its first event's bar, then uses the event's position in its list
        // as the stack index.
        val dataSetIndex = dataSets.indexOfFirst { getX(getData(it).first()) == x }
        chart.highlight(mpCharts.newHighlightForStack(x.toFloat(), dataSetIndex, getData(dataSets[dataSetIndex]).indexOf(event)), false)
    }
    fun highlight(eventIndex: Int) {
        // An index outside sortedEvents does nothing.
        highlight(sortedEvents.getOrNull(eventIndex) ?: return)
    }
    fun updateColors(dataSets: List<MPBarDataSet> = chart.chartData!!.dataSets) {
        for (dataSet in dataSets) dataSet.colors = getData(dataSet).map { cigaretteColor(it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getData(dataSet: MPBarDataSet) = dataSet.values.single().data as List<DiaryEvent>
    inner class CigaretteCardPager(val cardFactory: (DiaryEvent)->KView) : KwitProxyKView(deps) {
        override val realView = vf.pager(listOf(), 0, previewsPages = true)
        init {
            chart.setOnSelectedListener { pair ->
                if (pair == null) return@setOnSelectedListener
                val (entry, highlight) = pair
                @Suppress("UNCHECKED_CAST")
                val event = (entry!!.data as List<DiaryEvent>)[maxOf(highlight.stackIndex, 0)]
                realView.select(sortedEvents.indexOf(event), scroll = true)
            }
            realView.selected.onChange { highlight(it) }
            pagers.add(platform.weak(this))
            update()
        }
        fun update() {
            // Cards are built lazily, only when a page first needs one.
            realView.pages = sortedEvents.map { lazy { cardFactory(it) } }
            realView.intrinsicHeight(display.width)
        }
    }
}
