/*
 * Shows a nicotine detail page: a bar chart of absorbed nicotine per bucket of the selected
 * period, with a limit line from the pre-quit amount and labels for today's value and old habits.
 * The limit feeds the ordinate range, and the range feeds the axis labels. The time unit picks
 * which pre-quit amount becomes the limit.
 */
package fr.evralix.app.ui.screens.main.insights.detail

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawnChart
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.Statistic
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.days
import fr.evralix.stdlib.months
import fr.evralix.stdlib.structures.Either
import kotlin.math.max
import kotlin.math.roundToInt

class NicotineInsightsDetail(session: UiUserSession) : InsightsDetailPage(session, Statistic.nicotine) {
	private val chart: DrawnChart<Unit> = newTimeChart<Unit>().apply {
		limit.bind {
			// DAY compares against the old hourly amount, YEAR against one month of pre-quit
			// intake, and every other unit against one day.
			when (timeUnit()) {
				TimeUnit.DAY -> model.oldHourlyNicotine
				TimeUnit.YEAR -> model.nicotineAmountBeforeQuitting(1.months)
				else -> model.nicotineAmountBeforeQuitting(1.days)
			}.let { limit ->
				DrawnChart.AxisEntry(limit.toDouble(), Either.Left(Text("${limit.formatted()} mg", KwitFont.secondaryInfo(KwitColors.secondaryMediumGrayAdaptive))))
			}
		}
		ordinateRange.bind {
			// The range starts at 0 and ends 10 above whichever is higher, the limit or the
			// tallest bar. It needs the limit bound and at least one data point.
			0.0..(max(limit()!!.position, dataPoints().maxOf { it.ordinate }) + 10)
		}
		ordinateLabels.bind {
			val totalDropInRange = ordinateRange().endInclusive.roundToInt()
			// For example, a range end of 47.3 rounds to 47, giving a step of 9 and ticks 0, 9, …
			// 45. An end below 5 gives a step of 1, so the six ticks run from 0 to 5.
			val valueDrop = max(1, totalDropInRange / 5)
			(0..5).map { mul ->
				DrawnChart.AxisEntry(mul.toDouble() * valueDrop, Either.Left(axisText(valueDrop.times(mul).formatted())))
			}
		}
		dataPoints.bind {
			newBarChartModel {
				// Each bar's height is the nicotine absorbed in its bucket, and it carries no
				// extra payload.
				Pair(model.absorbedNicotine(it).toDouble(), Unit)
			}
		}
		dataSetStyle %= DrawnChart.DataSetStyle.Bar { DrawnChart.DataSetStyle.Bar.BarStyle(LineStyle(barWidth, color)) }
		markerText %= { it.ordinate.formatted(0, 1) }
	}
	private val todayLabel: Label = newValueLabel { getLocalized(R.string.statsTodayValue).put("currentValue", model.todayAbsorbedNicotine.formatted(0, 1) + " mg") }
	private val oldHabitsLabel: Label = newValueLabel { getLocalized(R.string.statsOldHabitsTemplate).put("value", model.oldDailyNicotine.formatted(0, 1) + " mg") }
	override val bottomView: LayoutView = newChartLayoutView(chart, ClearTheme.tinyMargin) {
		// Placed at its default position
		todayLabel.at { }
		// Pushes the old-habits label down by a small margin from its default spot under the today
		// label.
		oldHabitsLabel.at { top += ClearTheme.smallMargin }
	}
}
