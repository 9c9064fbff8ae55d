/*
 * Shows insights for one diary event type as a pager with three tabs of bar charts. The count tab
 * plots how many events of that type fall in each of the time ranges in barChartRanges. The
 * feeling and trigger tabs count events inside the enclosing range for each possible value and
 * plot the most frequent ones. Every chart goes through setupCommon, so all tabs share marker
 * text, bar style and ordinate handling.
 */
package fr.evralix.app.ui.screens.main.insights.detail

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.i18n.getString
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.views.DrawnChart
import fr.evralix.applib.views.DrawnChart.AxisEntry
import fr.evralix.applib.views.DrawnChart.DataPoint
import fr.evralix.applib.views.DrawnChart.DataSetStyle.Bar
import fr.evralix.applib.views.TabbedPager.Item
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.model.Statistic
import fr.evralix.model.Trigger
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.structures.Either

class DiaryEventInsightsDetail(session: UiUserSession, stat: Statistic, private val type: DiaryEvent.Type): InsightsDetailPage(session, stat) {
	private val countTab = Item(constant(getLocalized(R.string.statsEntriesCount)), content={
		val count = { range: Instant.Range -> model.allDiaryEventsOfType(type).count { it.date in range }.toDouble() }
		val label = newComparisonLabel(false, count)
		val chart: DrawnChart<Unit> = newTimeChart<Unit>()
		setupCommon(chart)
		chart.dataPoints.bind {
			// Ranges with no events produce no bar, and each remaining bar sits at the epoch
			// midpoint of its range.
			barChartRanges.mapNotNull {
				val range = it.toInstantRange()
				val ordinate = count(range)
				if (ordinate == 0.0) null else DataPoint(range.midpointEpochMs.toDouble(), ordinate, Unit)
			}
		}
		newChartLayoutView(chart) {
			label.at { center() }
		}
	})

	private fun <T> setupCommon(chart: DrawnChart<T>) {
		chart.markerText %= { it.ordinate.formatted() }
		chart.dataSetStyle %= Bar(constant1(roundedBarStyle))
		// Shared by every tab, so a change here affects all three charts.
		chart.autoUpdateOrdinateRange(0.0)
	}

	private fun <T> caracTab(name: String, values: Array<T>, f: (DiaryEvent)->T?, axisLabel: (T)->Either<Text, Drawing>, description: (T)->String) = Item(constant(name), content={
		val chart: DrawnChart<T> = newChart()
		setupCommon(chart)
		chart.dataPoints.bind {
			// Each value is counted only over events dated inside the enclosing range, so the bars
			// follow whichever period is shown.
			val counts = values.map { v -> v to model.allDiaryEventsOfType(type).count { it.date in enclosing && f(it) == v } }
			val nonZero = counts.filter { it.second != 0 }
			// At most eight values are kept; sortedByDescending is stable, so tied values keep
			// their order from values.
			val byFrequency = nonZero.sortedByDescending { it.second }.take(8)
			// With three kept values, total is 4 and the bars land at 0.25, 0.5 and 0.75, leaving
			// equal gaps at both edges.
			val total = byFrequency.size+1
			byFrequency.mapIndexed { i, (v, c) ->
				// Bars are spread evenly between the chart edges
				val a = (i + 1.0) / total
				DataPoint(a, c.toDouble(), v)
			}
		}
		chart.abscissaLabels.bind {
			// Labels are rebuilt from the current data points, so each axis entry matches the
			// value its bar carries.
			chart.dataPoints.get().map { AxisEntry(it.abscissa, axisLabel(it.data)) }
		}
		val label = newValueLabel {
			// Shows an empty text when no bar is selected.
			chart.selectedVar.get()?.data?.let { description(it) } ?: ""
		}
		newChartLayoutView(chart) {
			label.at { center() }
		}
	})
	/**
	 * Feeling labels are icons tinted with the secondary text colour and sized at 18 dp scaled by
	 * the font zoom.
	 */
	private val feelingsTab = caracTab(getLocalized(R.string.statsEntriesFeeling), Feeling.values, DiaryEvent::feeling, { Either.Right(images[it].tinted(c.secondaryText).withSize(18 * PX.pixelsPerDP * PX.fontZoomFactor)) }, { getString(it) })

	/**
	 * Triggers use string(true) for the axis text and string(false) for the selection description.
	 */
	private val triggerTab = caracTab(getLocalized(R.string.statsEntriesTrigger), Trigger.values, DiaryEvent::trigger, { Either.Left(axisText(it.string(true))) }, { it.string(false) })

	override val bottomView = newPager(countTab, feelingsTab, triggerTab)
}
