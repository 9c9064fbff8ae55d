/*
 * Draws the daily check-in statistic as two tabbed bar charts over week, month or year ranges: one
 * for emotion categories and one for average confidence. Each chart gets one bar per time range
 * from `newBarChartModel`, which filters `model.dailyCheckins` to that range. Tapping a bar sets
 * `chart.selectedVar`, and the chart's layout view reads it to show details for the selected bar.
 * The emotion tab packs two kinds of point data into one `Either`. In year view each point carries
 * per-category counts (Right); otherwise it carries a single check-in (Left), and the styling and
 * detail views branch on that same choice.
 */
package fr.evralix.app.ui.screens.main.insights.detail

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.getString
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.views.DrawnChart
import fr.evralix.applib.views.TabbedPager
import fr.evralix.model.Confidence
import fr.evralix.model.DailyCheckin
import fr.evralix.model.EmotionCategory
import fr.evralix.model.Statistic
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Either
import fr.evralix.stdlib.structures.FullEnumMap
import fr.evralix.stdlib.structures.MultiSet
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.roundToInt

class DailyCheckinInsightsDetail(
    session: UiUserSession
) : InsightsDetailPage(
    session,
    Statistic.dailyCheckin
) {

    override val allowedTimeUnits get() = listOf(TimeUnit.WEEK, TimeUnit.MONTH, TimeUnit.YEAR)

    private val emotionsTabItem = TabbedPager.Item(
        title = constant(R.string.statsEntriesCategoryFeeling.localized),
        content = {
            val chart = newTimeChart<Either<DailyCheckin?, MultiSet<EmotionCategory>>>().apply {
                // Year ranges can hold many check-ins, so the scale goes up to 31. Week and month
                // ranges use 0..1, so a range with one check-in fills the full height.
                ordinateRange.bind { 0.0 .. if (timeUnit.get() == TimeUnit.YEAR) 31.0 else 1.0 }
                dataPoints.bind {
                    newBarChartModel { timeRange ->
                        // Trim checkins to relevant date range
                        val checkins = model.dailyCheckins.filter { it.date in timeRange }

                        // The Either side chosen here decides the bar style below and which detail
                        // view appears on selection.
                        if (timeUnit.get() == TimeUnit.YEAR) {
                            // Count checkins per emotion category
                            val emotions = MultiSet<EmotionCategory>()
                            checkins.forEach { checkin -> emotions.put(checkin.category) }
                            // The bar height is the multiset's size, and the multiset keeps the
                            // per-category breakdown that the stacked colours are built from.
                            emotions.size.toDouble() to Either.Right(emotions)
                        } else {
                            // With no check-in in the range, the height is 0 and the Left holds
                            // null.
                            checkins.size.toDouble() to Either.Left(checkins.firstOrNull())
                        }
                    }
                }
                dataSetStyle %= DrawnChart.DataSetStyle.Bar { point ->
                    when (val data = point.data) {
                        is Either.Left -> {
                            val checkin = data.value
                            // The anger fallback only colours bars whose height is 0, because a
                            // null check-in means an empty range.
                            val emotion = checkin?.category ?: EmotionCategory.anger
                            val color = c[emotion].color
                            DrawnChart.DataSetStyle.Bar.BarStyle(LineStyle(barWidth, color))
                        }
                        is Either.Right -> {
                            val emotions = data.value
                            // Each category becomes one stacked segment weighted by its count, so
                            // three anger check-ins and one joy check-in give segments of 3 and 1.
                            val colors = emotions.entries.map { (emotion, count) ->
                                val color = c[emotion].color
                                LineStyle(barWidth, color) to count.toFloat()
                            }
                            DrawnChart.DataSetStyle.Bar.BarStyle(colors)
                        }
                    }
                }
            }
            val selectedEmotion by lazy {
                vf.label()(HGravity.HCENTER).multiline(true).text {
                    val point = chart.selectedVar.get()
                    // Only Left points give a check-in here, so year-view selections leave this
                    // label empty.
                    val data = point?.data?.leftOrNull
                    if (data != null) {
                        val color = c[data.category].color
                        Text(getString(data.category) + "\n\n", fonts.regular16(color)) + Text(data.emotions?.joinToString(", ") { getString(it) } ?: "", fonts.bold16(color))
                    } else
                        Text.EMPTY
                }
            }
            val selectedMonthlyEmotions by lazy {
                val categories = EmotionCategory.values()
                // Each count is an observed value bound to the current selection, so the labels
                // and the row of icons update whenever a different bar is tapped.
                val counts = FullEnumMap(categories, Array(categories.size) { i ->
                    val emotion = categories[i]
                    observe {
                        chart.selectedVar.get()?.data?.rightOrNull?.get(emotion) ?: 0
                    }
                })
                // The icon-and-count views are lazy, so a category's view is built only when it
                // first has a non-zero count.
                val images = FullEnumMap(categories, Array(categories.size) { i ->
                    val emotion = categories[i]
                    lazy {
                        val image = vf.image(t.images[emotion].tinted(c[emotion].color))
                        val label = vf.label().apply {
                            text { Text(counts[emotion].get().formatted(), fonts.bold14(c[emotion].color)) }
                        }
                        vf.layoutView {
                            image.at {
                                size = 20 * PX.pixelsPerDP
                            }
                            label.at {
                                left = 0f
                                top += ClearTheme.smallMargin
                            }
                            alignCenterX(image, label)
                        }
                    }
                })
                vf.layoutView {
                    // Categories with zero count are dropped on each layout, so only emotions
                    // present in the selected range are shown.
                    val visibleImages = counts.entries.filter { (_, count) ->
                        count.get() != 0
                    }.map { (emotion, _) -> images[emotion].value }
                    visibleImages.forEachIndexed { index, image ->
                        ycursor = 0f // Keep all images on the same row
                        image.at {
                            // The visible icons are spaced evenly across the width. With 3 icons
                            // and a width of 300, the centres fall at 75, 150 and 225.
                            centerX = this@layoutView.xmax!! * (index + 1) / (visibleImages.size + 1)
                            centerY()
                        }
                    }
                }
            }
            newChartLayoutView(chart) {
                val point = chart.selectedVar.get()
                // A null selection leaves the area empty.
                when (point?.data) {
                    is Either.Left -> {
                        selectedEmotion.at {
                            hmargin = ClearTheme.stdHMargin
                            centerY()
                        }
                    }
                    is Either.Right -> {
                        selectedMonthlyEmotions.at {
                            width = this@newChartLayoutView.xmax!!
                            centerY()
                        }
                    }
                    null -> {}
                }
            }
        }
    )

    private val confidenceTab = TabbedPager.Item(
        title = constant(R.string.statsEntriesConfidence.localized),
        content = {
            val chart = newTimeChart<Unit>().apply {
                model.dailyCheckins.joinToString("\n")
                // The scale 0..5 matches the range of confidence levels the bars are averaged
                // from.
                ordinateRange %= 0.0..5.0
                dataPoints.bind {
                    newBarChartModel { timeRange ->
                        // Trim checkins to relevant date range
                        val checkins = model.dailyCheckins.filter { it.date in timeRange }

                        // Filter out empty confidences, mapping confidences to numbers
                        val confidences = checkins.mapNotNull { checkin ->
                            checkin.confidence?.level?.toFloat()
                        }

                        // Average confidence
                        val average = confidences.average()
                        // A range with no check-ins, or none with a confidence, averages an empty
                        // list to NaN and yields no point rather than a zero bar.
                        if (average.isInfinite() || average.isNaN()) null else {
                            // Prepare point
                            average to Unit // Dummy label
                        }
                    }
                }
                dataSetStyle %= DrawnChart.DataSetStyle.Bar {
                    DrawnChart.DataSetStyle.Bar.BarStyle(LineStyle(barWidth, color))
                }
            }
            val label = vf.label().apply {
                text {
                    val point = chart.selectedVar.get()
                    // The averaged bar height is rounded back to a level, so levels 3, 4 and 4
                    // average to 3.67 and show the text for level 4. If `Confidence` rejects the
                    // level, the label shows nothing.
                    val string = point?.ordinate?.roundToInt()?.let { confidenceLevel -> Confidence(confidenceLevel)?.let { getString(it) } } ?: ""
                    Text(string, fonts.regular16(color))
                }
            }
            newChartLayoutView(chart) {
                label.at {
                    center()
                }
            }
        }
    )

    /**
     * Tab order follows the argument order, with emotions first and confidence second.
     */
    override val bottomView: TabbedPager = newPager(emotionsTabItem, confidenceTab)

}
