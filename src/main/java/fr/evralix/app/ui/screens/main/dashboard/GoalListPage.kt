/*
 * An abstract page that lists goals under a subclass-supplied title and header and lets the user
 * open or unlock each goal. Subclasses provide the category, an observable goal list, the header
 * content and a factory for one cell per goal. The page layout stacks a back button, the title,
 * the subclass header, an optional "unlock all" banner, an optional nicotine banner and a
 * recycling list of cells. Each cell reads its goal's status from the model and picks one of three
 * layouts: unlocked, first unlockable or in progress. Callers use doShow to navigate to the page,
 * and showCard opens a goal according to its current status.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.app.ui.withThemeBackground
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.description
import fr.evralix.app.ui.KwitDrawings
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.substitutes.ConfigureSubstitutesFlow
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.ProxyKView
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.ProgressBar
import fr.evralix.applib.views.SceneView
import fr.evralix.model.PaywallSource
import fr.evralix.model.goals.Goal
import fr.evralix.model.goals.GoalCategory
import fr.evralix.model.goals.GoalStatus
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import kotlin.math.max
import kotlin.math.min

/**
 * Subclasses fix the category (null meaning the page is not limited to one category), the goals to
 * list and how each list cell is built.
 */
abstract class GoalListPage(session: UiUserSession): KwitSessionProxyKView(session) {

    protected abstract val category: GoalCategory?
    protected abstract fun LayoutFiller.fillTop()
    protected abstract val goals: Obs<List<Goal<*>>>
    protected abstract val title: Text
    protected abstract val unlockAllColor: Color
    protected abstract fun createCellViews(goalObs: Obs<out Goal<*>>): BaseCellViews

    protected val titleView: Label by lazy {
        vf.label()(HGravity.LEFT).multiline(true).text { title }
    }

    private val detailListView by lazy {
        vf.recyclingListSimple(goals, ::createCellViews)
    }

    /**
     * True for a page with no category or the nicotine category; only these pages may show a
     * nicotine banner.
     */
    private val pageHasNicotine: Boolean by observe { category == null || category == GoalCategory.nicotine }
    /**
     * Kotlin's intersect keeps the order of the page's goal list, so with goals [A, B, C] and
     * unlockable goals [C, A] this yields {A, C}.
     */
    private val unlockableGoals: Set<Goal<*>> by observe {
        goals.get() intersect model.unlockableGoals.toSet()
    }
    /**
     * The first unlockable goal in list order; only its cell shows the unlock button.
     */
    private val firstUnlockableGoal: Goal<*>? by observe {
        unlockableGoals.firstOrNull()
    }

    private val nav = NavHelper(this, Transitions.coverHorizontal)

    @JvmField
    protected val backButton: Button = vf.backButton(nav)

    override val realView: KView = withThemeBackground(
        vf.layoutView {
            backButton at {
                top = 0f
                left = 0f
            }
            titleView at { hmargin = ClearTheme.stdHMargin }
            fillTop()
            // Moves the cursor below the lowest view placed so far, so the banners and list stack
            // under whatever fillTop added.
            ycursor = maxBottom

            // With a single unlockable goal no banner is placed, because that goal's own cell
            // already offers an unlock button.
            if(unlockableGoals.size > 1) {
                unlockAll at {
                    top += ClearTheme.smallMargin
                    hmargin = ClearTheme.stdHMargin
                }
            }

            // An active substitute takes precedence over the absorbed nicotine banner
            (if (pageHasNicotine) {
                // A zero absorbed amount with no active substitute, or a page not covering
                // nicotine, gives null, so no banner is placed.
                when {
                    model.hasActiveNRT -> nicotineNrtBox
                    model.todayAbsorbedNicotine > 0f -> nicotineInBloodBox
                    else -> null
                }
            } else null)?.let { box ->
                box at {
                    top += ClearTheme.smallMargin
                    hmargin = ClearTheme.stdHMargin
                }
            }

            detailListView  at {
                top += ClearTheme.smallMargin
                // The list takes all remaining height down to the bottom of the page.
                fillBottom()
            }
        }
    )

    protected open inner class BaseCellViews(goal: Obs<out Goal<*>>) : ProxyKView {
        @JvmField
        val goal = goal as Obs<Goal<*>>
        @JvmField
        val state: Obs<GoalStatus> = observe { model.getGoalStatus(goal.get()) }
        protected val color: Obs<Color> = observe { c[goal.get().category].color }

        @JvmField
        val leftDot: DrawingView = vf.image {
            // Locked goals get a light dot; unlockable and unlocked goals share the category
            // colour.
            val dotColor = when (state.get()) {
                GoalStatus.locked -> KwitPalette.light
                GoalStatus.unlockable, GoalStatus.unlocked -> color()
            }
            KwitDrawings.listLeftDot(dotColor, false)
        }
        private val disclosure: DrawingView = vf.disclosureSmall()
        private val label: Label = vf.label().multiline(true)(HGravity.LEFT)
            .text {
                // The first unlockable goal replaces its description with a generic unlockable
                // text in the bold category font; other goals are bold only once unlocked.
                if (goal.get() == firstUnlockableGoal)
                    Text(getLocalized(R.string.goalUnlockableDescription), fonts.bold14(color()))
                else Text(
                    description(goal.get(), model),
                    when (state.get()) {
                        GoalStatus.unlocked -> fonts.bold14
                        else -> fonts.regular14Secondary
                    }
                )
            }
        // Optional subclass content placed first inside the wrapped area, above the layout chosen
        // by status; the default adds nothing.
        protected open val titleLayout: (LayoutFiller.() -> Unit)? get() = null

        private val unlockDateLabel: Label by lazy {
            vf.label()(HGravity.LEFT)(ThemeFonts::light12Secondary).label {
                // Empty when the model has no unlockable date for the goal.
                model.getGoalUnlockableDate(goal.get())?.toLocal()?.formatted(DateFormatterStyle.SHORT).orEmpty()
            }
        }

        private val unlockButton: Button by lazy {
            vf.roundedButton(
                getLocalized(R.string.buttonUnlockGoal),
                color
            ) {
                showCard(goal.get())
            }
        }

        protected val loremIpsumImage: Obs<Drawing> = observe { t.images.loremIpsumGoal }
        private val loremIpsum: DrawingView by lazy { vf.image { loremIpsumImage.get() } }
        // Completion as a whole percentage, truncated, and re-read against the current second: a
        // ratio of 0.456 gives 45.
        private val ratioNbr: Obs<Int> = observe { (model.goalCompletionRatio(goal.get(), now.currentSecond.get()) * 100f).toInt() }

        private val progress: ProgressBar by lazy {
            // The bar's end is derived from the same truncated percentage as the label (45 gives
            // 0.45), so bar and text always agree.
            vf.progressBar(
                style = {
                    t.progressStyle.copy(color())
                },
                end = { ratioNbr.get() / 100f }
            )
        }

        private val ratioLabel: Label by lazy {
            vf.label()(HGravity.LEFT).text {
                Text(
                    "${ratioNbr.get().formatted()}%",
                    fonts.bold14(color())
                )
            }
        }
        protected val premiumCrown: DrawingView = vf.image{ images.untintedPremiumCrown.tinted(c[goal.get().category].color) }

        override val realView: LayoutView = vf.layoutView {
            val unlocked = state.get() == GoalStatus.unlocked

            leftDot at { left = ClearTheme.stdHMargin }
            ycursor = 0f
            // Cell content is offset to the right of the dot plus a margin and raised by 2 dp;
            // inside it, coordinates start at zero.
            wrapIn(
                Margin(
                    left = leftDot.right + ClearTheme.stdHMargin,
                    top = -2 * PX.pixelsPerDP,
                )
            ) {
                titleLayout?.invoke(this)
                when {
                    unlocked -> {
                        // Unlocked layout: disclosure pinned to the right, the description filling
                        // the space before it, and the unlock date below.
                        disclosure at { right = xmax!! - ClearTheme.stdHMargin }
                        label at {
                            top = 0f
                            left = 0f
                            right = disclosure.left
                        }
                        unlockDateLabel at {
                            left = label.left
                        }
                        // Because the label starts at top 0, half the date label's bottom centres
                        // the disclosure on the label and date block.
                        disclosure.centerY = unlockDateLabel.bottom / 2f
                    }
                    // First-unlockable layout: full-width text and a right-aligned unlock button
                    // below it, with extra bottom space.
                    firstUnlockableGoal == goal.get() -> {
                        label at {
                            left = 0f
                            right = xmax!! - ClearTheme.stdHMargin
                        }
                        unlockButton.at {
                            top += ClearTheme.smallMargin
                            right = xmax!! - rightMarginForRightButton
                        }
                        ycursor += ClearTheme.defaultMargin
                    }
                    else -> {
                        // Goals the model marks as not accessible show a crown and a placeholder
                        // image in place of the description.
                        if(!model.isGoalAccessible(goal.get()))
                            premiumCrown at {
                                top = 0f
                                left = 2f
                                size = 16 * PX.pixelsPerDP
                            }
                        (if(model.isGoalAccessible(goal.get())) label else loremIpsum) at {
                            left = 0f
                            // The width is capped at the view's intrinsic width, so short content
                            // is not stretched to the full row.
                            right = min(xmax!! - ClearTheme.stdHMargin, intrinsicWidth!!)
                        }
                        progress at {
                            top += ClearTheme.smallMargin
                            left = 0f
                            right = xmax!! - ClearTheme.stdHMargin
                        }
                        ratioLabel at {
                            top += ClearTheme.tinyMargin
                            // Centers the percentage below the end of the progress bar
                            centerX(
                                x = progress.left + progress.width * progress.end.get(),
                                keepWithin = progress.xRange
                            )
                        }
                    }
                }
            }
            // Done after all content is placed so maxBottom covers the whole cell; the dot then
            // spans from the top to below that bottom plus a margin.
            leftDot.changeY(0f, maxBottom + ClearTheme.defaultMargin)
        }.onClick {
            if (!model.isGoalAccessible(goal.get()))
                showCurrentPaywall(PaywallSource.goals)
            else if (state.get() == GoalStatus.unlocked)
                showCard(goal.get())
        }
    }


    /**
     * Resets the list to the top without animation before showing, then animates to the first goal
     * that is not unlocked; indexOfFirst returns -1 when every goal is unlocked, and max turns
     * that into 0.
     */
    protected suspend fun doShow(scene: SceneView) {
        detailListView.scrollTo(0, false)
        nav.show(scene)
        // Scroll to the first goal that is not unlocked yet
        detailListView.scrollTo(
            max(0, goals.get().indexOfFirst { model.goalStatus(it).get() != GoalStatus.unlocked }),
            true
        )
        // Starts loading the confettis animation asynchronously.
        services.lottie.preloadAsync("confettis.json")
    }

    /**
     * Locked goals open nothing; unlocked goals open the detail with a close button, and
     * unlockable goals show the detail, then the unlocked screen, then log the unlock.
     */
    suspend fun showCard(gk: Goal<*>) {
        when (model.getGoalStatus(gk)) {
            GoalStatus.locked -> return
            GoalStatus.unlocked -> cachedViews.goalDetail.show(gk, getLocalized(R.string.buttonClose), true, true)
            GoalStatus.unlockable -> {
                // Captured before the detail is shown, so showAndBack gets the view that was on
                // screen when the card was opened.
                val view = display.root.content!!
                cachedViews.goalDetail.show(gk, getLocalized(R.string.buttonContinue), false, false)
                cachedViews.goalUnlocked.showAndBack(listOf(gk), view)
                KwitAppAnalytics.getInstance().logGoalUnlocked(gk.key)
            }
        }
    }

    private val nicotineInBloodBox: KView by lazy {
        vf.flatCard(topBoxMargin) {
            val labelView = vf.label()(HGravity.LEFT)
                .multiline(true)
                .font { topBoxFont }(getLocalized(R.string.goalBannerNicotineImpact))
            return@flatCard {
                labelView at { width = xmax!! }
            }
        }
    }

    /**
     * Unlocks the whole set of unlockable goals in one pass and logs the page's category, which
     * may be null.
     */
    private val unlockAll: KView by lazy {
        topButton(
            { getLocalized(R.string.goalBannerUnlockAll) },
            { getLocalized(R.string.buttonUnlockAll) },
            {
                cachedViews.goalUnlocked.showAndBack(
                    unlockableGoals,
                    display.root.content!!
                )
                KwitAppAnalytics.getInstance().logSeveralGoalsUnlocked(category)
            }
        )
    }

    /**
     * The banner's button opens the substitutes configuration flow.
     */
    private val nicotineNrtBox: KView by lazy {
        topButton(
            { getLocalized(R.string.goalBannerNRTImpact) },
            { getLocalized(R.string.buttonDisable) },
            { ConfigureSubstitutesFlow(session).show() }
        )
    }

    /**
     * Both texts are lambdas, so the label views get functions rather than fixed strings; the
     * button is pinned right and the text fills the space to its left.
     */
    private fun topButton(label: () -> String, buttonLabel: () -> String, onClick: suspend () -> Unit): KView {
        return vf.flatCard(topBoxMargin) {
            val labelView = vf.label()(HGravity.LEFT).multiline(true).font { topBoxFont }.label(label)
            val button = vf.label()(HGravity.LEFT).label(buttonLabel).font { fonts.regular14(unlockAllColor) }.onClick(callback = onClick)
            return@flatCard {
                button at { right = xmax!! }
                labelView at {
                    top = button.top
                    left = 0f
                    right = button.left - ClearTheme.smallMargin
                }
                // Centres the two views on each other, since the multiline text can be taller than
                // the button.
                alignCenterY(button, labelView)
            }
        }
    }

    private val topBoxMargin: Margin get() = ClearTheme.margin15
    private val topBoxFont: Font get() = fonts.regular16
}
