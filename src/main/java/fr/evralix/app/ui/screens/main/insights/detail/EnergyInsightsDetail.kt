/*
 * Shows the energy statistic as a line chart of the energy curve over the enclosing range. Below
 * the chart are a current-level label, a progress bar and a comparison label. Both the label and
 * the bar read model.energyLevel on a scale of 12, which matches the fixed chart ordinate.
 */
package fr.evralix.app.ui.screens.main.insights.detail

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.views.DrawnChart
import fr.evralix.applib.views.DrawnChart.DataPoint
import fr.evralix.applib.views.DrawnChart.DataSetStyle.Line
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.Statistic
import fr.evralix.stdlib.Instant

class EnergyInsightsDetail(session: UiUserSession): InsightsDetailPage(session, Statistic.energy) {
	private val chart: DrawnChart<Unit> = newTimeChart<Unit>().apply {
		ordinateRange %= 0.0..12.0
		dataPoints.bind {
			val range = enclosing
			(0..100).map {
				val instant = range.interpolate(it / 100f)
				val y = model.energyCurve.levelAsFractional(instant).asFloat
				DataPoint(instant.epochMs.toDouble(), y.toDouble(), Unit)
			}
		}
		// A segment is drawn in the past style when its start lies before model.now, and in the
		// future style otherwise.
		dataSetStyle %= Line { from, _ -> (if(model.now>Instant(from.abscissa.toLong())) t.chartLineStyle else t.chartLineFutureStyle).tinted(color) }
		markerText %= { it.ordinate.formatted(maxFractionDigits = 1) }
	}

	private val energyBarLabel: Label = newValueLabel {
		getLocalized(R.string.statsCurrentLevel).put("currentValue", model.energyLevel.get().asInt.formatted() + " / " + 12.formatted())
	}
	/**
	 * For example, a level of 6 fills the bar to 6 / 12 = 0.5.
	 */
	private val energyBar = vf.progressBar(style={t.progressStyle}, end={ model.energyLevel.get().asInt.toFloat() / 12 })
	/**
	 * The comparison reads the curve at the end of each range it is given.
	 */
	private val comparison = newComparisonLabel(true) { model.energyCurve.levelAsFractional(it.to).asFloat.toDouble() }

	override val bottomView: LayoutView = newChartLayoutView(chart) {
		+energyBarLabel
		energyBar { top += ClearTheme.smallMargin; hmargin = ClearTheme.stdHMargin }
		comparison.at { top += ClearTheme.stdVMargin }
	}
}
