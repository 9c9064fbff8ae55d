/*
 * The abstract base screen for one statistic's insight page. It draws a back button, a time-unit
 * picker and a title in the statistic's colour, and gives the rest of the space to a `bottomView`
 * that subclasses supply. Two observable vars, `timeUnit` and `referenceDate`, drive the derived
 * `enclosing` range, the bar slots, the bar width and the axis labels, so editing either var
 * updates every chart bound to them. Subclasses build charts with `newTimeChart` and
 * `newBarChartModel`, place them with `newChartLayoutView`, and add comparison and value labels.
 * `show` then presents the page through `nav`.
 */
package fr.evralix.app.ui.screens.main.insights.detail

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.i18n.statsPeriodString
import fr.evralix.app.i18n.string
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.inhouse
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawnChart
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Spinner
import fr.evralix.applib.views.TabbedPager
import fr.evralix.model.Statistic
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Day
import fr.evralix.stdlib.HOURS
import fr.evralix.stdlib.Hour
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Month
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.LinearGradient
import fr.evralix.stdlib.fail
import fr.evralix.stdlib.maxDay
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Either
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.abs

abstract class InsightsDetailPage(session: UiUserSession, val stat: Statistic) : KwitSessionProxyKView(session) {
    val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * The header picker and every period spinner from `newPeriodSpinner` receive these same two
     * vars, so they all edit one shared state: a week-long range around the current date at the
     * start.
     */
    val timeUnit = Var<TimeUnit>(TimeUnit.WEEK)
    val referenceDate = Var<ZonedDateTime>(ZonedDateTime.now())

    protected val color: Color by observe { c[stat].color }
    private val backButton: Button = vf.backButton().onClick { nav.goBack() }
    /**
     * The lock predicate runs for each offered unit, so DAY and WEEK entries are never locked.
     */
    private val timeUnitPicker: Spinner<TimeUnit> = vf.spinner(allowedTimeUnits, { it.statsPeriodString }, timeUnit) {
        // Month and year periods are locked unless premium or unlocked by a partnership
        it in listOf(TimeUnit.MONTH, TimeUnit.YEAR) &&
            (model.partnership?.unlocksStatisticsFeature != true) &&
            !model.isPremium
    }
    private val title: Label = vf.label().invoke(HGravity.LEFT).multiline(true).text {
        Text(stat.string, fonts.header(color))
    }
    /**
     * The span of the period that contains `referenceDate`. For example, with WEEK it is the week
     * around that date. It is the x-range of time charts and the base that bar and label positions
     * are interpolated from.
     */
    protected val enclosing: Instant.Range by observe { referenceDate.get().enclosingRange(timeUnit.get()).toInstantRange() }
    /**
     * Layout order matters: the picker centres on the back button and the title sits below it, so
     * the back button is placed first. Each positioner is wrapped so that a failed constraint is
     * reported through `assertionFailed` instead of aborting the layout.
     */
    override val realView: KView = vf.layoutView {
        val backButtonPositioner = _internalGetOrPutPositioner(backButton)
        try {
            backButtonPositioner.top = statusBarBottom
            backButtonPositioner.left = 0f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(backButtonPositioner)

        val pickerPositioner = _internalGetOrPutPositioner(timeUnitPicker)
        try {
            pickerPositioner.centerY = backButton.centerY
            pickerPositioner.right = xmax!! - ClearTheme.stdHMargin
            pickerPositioner.width = 100 * PX.pixelsPerDP
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(pickerPositioner)

        val titlePositioner = _internalGetOrPutPositioner(title)
        try {
            titlePositioner.top = backButton.bottom + ClearTheme.defaultMargin
            titlePositioner.hmargin = ClearTheme.stdHMargin
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePositioner)

        val bottomPositioner = _internalGetOrPutPositioner(bottomView)
        try {
            // Moves the bottom view down by `smallMargin` from its initial top, then stretches it
            // to the bottom edge.
            bottomPositioner.top = bottomPositioner.top + ClearTheme.smallMargin
            bottomPositioner.fillBottom()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bottomPositioner)
    }.withThemeBackground().onBackPressed { nav.goBack() }

    protected abstract val bottomView: KView

    suspend fun show(parent: SceneView) {
        nav.show(parent)
    }

    protected open val allowedTimeUnits: List<TimeUnit>
        get() = listOf(TimeUnit.DAY, TimeUnit.WEEK, TimeUnit.MONTH, TimeUnit.YEAR)

    /**
     * Builds a label that compares the current period so far with the same span one period
     * earlier, coloured by whether the change is good.
     */
    protected fun newComparisonLabel(
        higherIsBetter: Boolean,
        evaluateForComparison: (Instant.Range) -> Double,
    ): Label {
        // Difference between the current period so far and the same span one period earlier
        val currentDiff = observe {
            // Uses the live clock rather than `referenceDate`, so the label follows the real
            // current period and recomputes as the current minute changes. Example: WEEK on a
            // Wednesday at 14:00 compares Monday 00:00 to now with the previous Monday 00:00 to
            // Wednesday 14:00.
            val now = model.now.currentMinute.get().toZonedDateTime()
            val unit = timeUnit.get()
            val periodRange = now.enclosingRange(unit).from..now
            val compareRange = (periodRange.from - unit(1))..(periodRange.to - unit(1))
            evaluateForComparison(periodRange.toInstantRange()) - evaluateForComparison(compareRange.toInstantRange())
        }
        return vf.label().text {
            val comparedValue = currentDiff.get()
            val period = when (timeUnit.get()) {
                TimeUnit.DAY -> R.string.statsPeriodYesterday
                TimeUnit.WEEK -> R.string.statsPeriodLastWeek
                TimeUnit.MONTH -> R.string.statsPeriodLastMonth
                else -> R.string.statsPeriodLastYear
            }.localized
            when {
                // Only an exact zero difference produces the green "same as" text.
                comparedValue == 0.0 -> Text(
                    R.string.statsSameAsPeriod.localized.put("period", period),
                    fonts.regular16(KwitPalette.kwitGreen.color))
                else -> Text(
                    (if (comparedValue > 0.0) "+" else "") + locale.format(comparedValue) + " / " + period,
                    fonts.regular16(when {
                        // Orange only when the change exceeds 0.01 and its sign contradicts
                        // `higherIsBetter`. With `higherIsBetter` false, +3 is orange, while
                        // +0.005 or -3 is green.
                        abs(comparedValue) > 0.01f && (comparedValue > 0.0) != higherIsBetter -> KwitPalette.orange
                        else -> KwitPalette.kwitGreen
                    }.color))
            }
        }
    }

    /**
     * Maps a fraction of the `enclosing` span to an epoch-millisecond x-position.
     */
    private fun axisEntry(ratio: Float, text: String): DrawnChart.AxisEntry {
        return DrawnChart.AxisEntry(enclosing.interpolate(ratio).epochMs.toDouble(), Either.Left(axisText(text)))
    }

    /**
     * Each label sits at the centre of its slot, matching the bar positions from
     * `newBarChartModel`. In DAY, hour h is placed at (2h+1)/48, so hour 4 lands at 9/48. In WEEK,
     * day index i is at (2i+1)/14.
     */
    private val timeAbscissaLabels: Obs<List<DrawnChart.AxisEntry>> = observe {
        when (timeUnit.get()) {
            TimeUnit.DAY -> (0..23 step 2).map {
                axisEntry((it * 2 + 1) / 48f, locale.format(it))
            }

            TimeUnit.WEEK -> locale.daysOfWeek.mapIndexed { i, dayOfWeek ->
                axisEntry((i * 2 + 1) / 14f, locale.shortNameFor(dayOfWeek))
            }

            // Every fifth day from 1 is labelled at (2d-1)/(2·maxDay). In a 30-day month, day 6
            // lands at 11/60.
            TimeUnit.MONTH -> referenceDate.get().yearMonth.maxDay.asInt.let { maxDay ->
                (1..maxDay step 5).map { day ->
                    axisEntry((day * 2 - 1f) / (maxDay * 2), locale.format(day))
                }
            }

            // Even months are labelled at (2m-1)/24, so February lands at 3/24, the centre of the
            // second of twelve slots.
            TimeUnit.YEAR -> (2..12 step 2).map { month ->
                axisEntry((month * 2 - 1) / 24f, locale.shortNameFor(Month(month)))
            }

            // Units shorter than a day have no labels.
            TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND, TimeUnit.MILLISECOND -> listOf()
        }
    }

    protected val barChartRanges: List<ZonedDateTime.Range> by observe {
        barChartRanges(timeUnit.get(), referenceDate.get())
    }

    /**
     * The bar slots: one per hour in `HOURS` for DAY, one per day of the enclosing week or month,
     * and one per month for YEAR. Each month range is taken from day 1 at hour 5 of that month.
     * Units shorter than a day call `fail()`.
     */
    protected fun barChartRanges(timeUnit: TimeUnit, date: ZonedDateTime): List<ZonedDateTime.Range> = when (timeUnit) {
        TimeUnit.DAY -> HOURS.map { date.copy(hour = it).enclosingRange(TimeUnit.HOUR) }
        TimeUnit.WEEK -> date.enclosingWeek().toList().map { it.at().atZone().enclosingRange(TimeUnit.DAY) }
        TimeUnit.MONTH -> date.localDate.enclosingMonth.toList().map { it.at().atZone().enclosingRange(TimeUnit.DAY) }
        TimeUnit.YEAR -> Month.values.map {
            date.copy(month = it, day = Day(1), hour = Hour(5)).enclosingRange(TimeUnit.MONTH)
        }

        TimeUnit.HOUR, TimeUnit.MINUTE, TimeUnit.SECOND, TimeUnit.MILLISECOND -> fail()
    }

    /**
     * Bar i of n is centred at (2i+1)/(2n) of `enclosing`. For a week, bar 0 is at 1/14, matching
     * the first weekday label. Slots are equal fractions of the span, so months of different
     * lengths get equal widths. A null from `compute` drops that bar, but the remaining bars keep
     * their slot positions.
     */
    protected fun <T> newBarChartModel(compute: (Instant.Range) -> Pair<Double, T>?): List<DrawnChart.DataPoint<T>> =
        barChartRanges(timeUnit.get(), referenceDate.get()).let { ranges ->
            val slots = ranges.size * 2f
            ranges.mapIndexedNotNull { i, r ->
                compute(r.toInstantRange())?.let { (height, userData) ->
                    DrawnChart.DataPoint(enclosing.interpolate((i * 2 + 1) / slots).epochMs.toDouble(), height, userData)
                }
            }
        }

    protected fun axisText(str: String) = Text(str, KwitFont.discreteInfo(KwitColors.secondaryMediumGrayAdaptive))

    private fun newPeriodSpinner() = InsightsPeriodSpinner(session, timeUnit, referenceDate)


    /**
     * Sizes scale with screen density and font zoom. The fill gradient runs vertically from the
     * page colour at alpha 50 to white at alpha 40.
     */
    private val chartStyle = DrawnChart.ChartStyle(
        LineStyle(1f, KwitColors.primaryLightGray.inhouse),
        30 * PX.pixelsPerDP * PX.fontZoomFactor,
        8 * PX.pixelsPerDP * PX.fontZoomFactor,
        LinearGradient(color.copy(alphaInt = 50), Color.white.copy(alphaInt = 40), Orientation.vertical),
        DrawnChart.MarkerStyle(LineStyle.NONE, KwitPalette.medium, t.fonts.bold14(Color.white), Margin(8 * PX.pixelsPerDP), 2f),
        LineStyle(PX.pixelsPerDP * .5f, KwitColors.secondaryMediumGrayAdaptive.inhouse),
    )
    /**
     * Equals 80% of each slot's 1/n share. With 7 day slots this is about 0.114.
     */
    protected val barWidth: Float by observe { .8f / barChartRanges.size }

    /**
     * Every chart shares `chartStyle` and a localized empty-state placeholder.
     */
    protected fun <T> newChart(): DrawnChart<T> = DrawnChart<T>(vf).also { chart ->
        chart.style %= chartStyle
        chart.noDataPlaceholder %= Text(R.string.statsEmptyState.localized, fonts.regular16.spacing(8 * PX.pixelsPerDP * PX.fontZoomFactor))
    }

    /**
     * Binds the x-range to `enclosing` in epoch milliseconds and the labels to
     * `timeAbscissaLabels`, so the chart follows changes to `timeUnit` and `referenceDate`.
     */
    protected fun <T> newTimeChart(): DrawnChart<T> = newChart<T>().also { chart ->
        chart.abscissaRange.bind { enclosing.start.epochMs.toDouble()..enclosing.endInclusive.epochMs.toDouble() }
        chart.abscissaLabels.bind(timeAbscissaLabels)
    }

    protected val roundedBarStyle = DrawnChart.DataSetStyle.Bar.BarStyle(LineStyle(PX.pixelsPerDP * 4, color, isRounded = true))

    /**
     * The label's markdown is rendered with green emphasis in the light secondary font.
     */
    protected fun newValueLabel(text: () -> String): Label =
        vf.label().markdownListener(KwitSpannedStringListener(KwitPalette.kwitGreen.color, true))
            .font(ThemeFonts::light16Secondary)
            .label(text)

    /**
     * Stacks a fixed 80dp area filled by `aboveSpinner`, a full-width period spinner, and then the
     * chart down to the bottom edge. Each call creates a new spinner, but all spinners share the
     * page's vars.
     */
    protected fun newChartLayoutView(
        chart: DrawnChart<*>,
        chartHMargin: Float = 0f,
        aboveSpinner: LayoutFiller.() -> Unit,
    ): LayoutView {
        val above = vf.layoutView(aboveSpinner)
        val spinner = newPeriodSpinner()
        return vf.layoutView {
            val abovePositioner = _internalGetOrPutPositioner(above)
            try {
                abovePositioner.width = xmax!!
                abovePositioner.top = 0f
                abovePositioner.bottom = 80 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(abovePositioner)

            val spinnerPositioner = _internalGetOrPutPositioner(spinner)
            try {
                spinnerPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(spinnerPositioner)

            val chartPositioner = _internalGetOrPutPositioner(chart)
            try {
                // The chart's width is reduced by `chartHMargin` on both sides.
                chartPositioner.width = xmax!! - chartHMargin * 2
                // The chart starts wherever the spinner's placement left the layout cursor.
                chartPositioner.top = ycursor
                chartPositioner.bottom = ymax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(chartPositioner)
        }
    }

    /**
     * The pager's tab style is tinted with the page colour.
     */
    protected fun newPager(vararg tabs: TabbedPager.Item): TabbedPager = vf.tabbedPager({ t.tabbedPagerStyle.tinted(color) }, tabs.toList())
}
