/*
 * Provides a base for the screens of one step, identified by stepId, that tints headers, info
 * buttons, charts and the main button with the step colour and handles navigation between them. A
 * caller invokes show with a continuation, which is stored in then; the screen is then pushed
 * through a NavHelper and the show time is recorded. A click on the main button runs
 * onMainButtonClicked, which by default calls finish, and finish runs beforeLeave and then the
 * stored continuation. A back press goes through onBackButtonClick to goBackToPrevious, which
 * either pops the navigation or, when backGoesToMain is set, returns to the cached main view.
 */
package fr.evralix.app.ui.screens.main.cp

import fr.evralix.android.KwitSpannedStringListener
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.MPChart
import fr.evralix.applib.views.MPPieChart
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPStep
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

abstract class CPBaseScreen(session: UiUserSession, val stepId: CPStep.Id): KwitSessionProxyKView(session) {
    protected open val transition: Transition get() = Transitions.coverHorizontal
    /**
     * buttonTint and mainButtonColor default to stepTint, so overriding stepTint recolours all
     * three unless a subclass also overrides the others.
     */
    open val stepTint: Color get() = stepId.color
    open val buttonTint: Color get() = stepTint
    protected open val mainButtonColor: Color get() = stepTint
    protected open val isMainButtonEnabled: Boolean get() = true

    /**
     * The cross always returns to the main view, whatever backGoesToMain says.
     */
    protected val closeCross: DrawingView by lazy { vf.closeCross { goBackToMain() } }

    var backGoesToMain = false

    protected val headerTop get() = ClearTheme.largeMargin

    protected open val mainButton: Button by lazy {
        vf.roundedButton(color = observe { mainButtonColor })
            .also { button ->
                // Paddings are widened only while the button shows the plus icon
                val defaultHPadding = button.horizontalPadding()
                val defaultVPadding = button.verticalPadding()
                button.horizontalPadding.bind { if (isPlusButton) PX.pixelsPerDP * 50 else defaultHPadding }
                button.verticalPadding.bind { if (isPlusButton) PX.pixelsPerDP * 6 else defaultVPadding }
                button.isEnabled.bind { isMainButtonEnabled }
                // Without the plus mode the icon is null, so the button shows only its label.
                button.icon.bind { if (isPlusButton) images.iconPlusUnthemed.tinted(Color.white).withSize(24 * PX.pixelsPerDP) else null }
                button.label.bind { buttonText }
                button.iconGravity %= HGravity.LEFT
                button.onClick { onMainButtonClicked() }
            }
            .onBackPressed { onBackButtonClick() }
    }

    /**
     * nav is lazy, so the transition is read when nav is first used; a subclass override of
     * transition must be ready by then.
     */
    protected val nav by lazy { NavHelper(this, transition) }

    open suspend fun show(overrideOrigin: KView? = null, then: suspend ()->Unit) {
        // This assignment must happen before finish runs, because then is lateinit and reading it
        // earlier throws.
        this.then = then
        nav.show(display.root, overrideOrigin = overrideOrigin)
        showTimestamp = Instant.now()
    }
    /**
     * The elapsed time is divided by 1000 and truncated, so 10 000 ms at show and 12 900 ms now
     * give 2. With a null start, epochMs counts as 0.
     */
    protected fun elapsedSecondsSinceShow(start: Instant? = this.showTimestamp): Int = ((Instant.nowEpoch() - (start?.epochMs ?: 0L)) / 1000L).toInt()

    protected  open fun beforeLeave() {}
    protected var showTimestamp: Instant? = null

    lateinit var then: suspend () -> Unit

    protected open fun iconPlus(): Drawing = iconPlus(fonts.regular14(stepTint))
    protected open val isPlusButton get() = false
    protected open suspend fun onBackButtonClick() { goBackToPrevious() }
    protected open suspend fun onMainButtonClicked() { finish() }
    protected open val buttonText: String get() = getLocalized(R.string.buttonContinue)

    protected fun LayoutFiller.putInfoButton(infoButton: DrawingView) {
        infoButton.at {
            top = ClearTheme.tinyMargin
            // xmax!! throws if the filler has no horizontal bound.
            right = xmax!! - ClearTheme.stdHMargin
        }
    }

    protected fun newInfoButton(infoScreen: () -> CPBaseScreen): DrawingView = vf.image(images.infoIcon.tinted(stepTint)).onClick {
        val prez = infoScreen()
        // Building the info screen's nav first creates it with that screen's own transition, which
        // is then replaced so the info screen slides in vertically.
        prez.nav.transition = Transitions.coverVertical
        // The info screen's continuation only steps back, so finishing it returns to this screen.
        prez.show { prez.goBackToPrevious() }
    }

    open suspend fun goBackToPrevious() {
        if (backGoesToMain) goBackToMain()
        else {
            // beforeLeave runs only on the pop path; goBackToMain calls it itself, so it runs once
            // either way.
            beforeLeave()
            nav.goBack()
        }
    }

    open suspend fun goBackToMain() {
        beforeLeave()
        // main!! throws if the main view was never cached in the session.
        display.navigate(session.cachedViews.main!!, Transitions.revealVertical)
    }

    protected open suspend fun finish() {
        beforeLeave()
        then()
    }

    protected fun LayoutFiller.putChart(chart: MPChart<*, *, *>, topMargin: Float = ClearTheme.smallMargin) {
        chart.at {
            top += topMargin
            width = xmax!!
            // The height is 70% of the width: a width of 1000 px gives a chart 700 px tall.
            height = xmax!! * 0.7f
        }
    }

    protected fun newPieChart(entries: List<Pair<Int, Color>>): MPPieChart = mpCharts.newPieChart().apply {
        // A zero value gets an empty label and any other value its formatted number, so (3, red)
        // and (0, blue) give the labels "3" and "". The colours keep the same order as the
        // entries.
        val set = mpCharts.newPieDataSet(entries.map { (i, _) -> mpCharts.newPieEntry(i.toFloat(), if (i == 0) "" else i.formatted()) }).apply {
            sliceSpace = 2f
            isHighlightEnabled = false
            colors = entries.map { it.second }
            isDrawValuesEnabled = false
        }
        legend.isEnabled = false
        description?.isEnabled = false
        isDrawHoleEnabled = false
        isDrawCenterTextEnabled = false
        isHighlightPerTapEnabled = false
        chartData = mpCharts.newPieData(set)
    }

    protected fun <T : Any> previouslySavedValue(pageModel: CPPage.Model<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return CPBaseActivityPage.cachedValues[pageModel.id] as T? ?: model.cpPageValue(pageModel)
    }

    protected fun Drawing.tinted(): Drawing = this.tinted(stepTint)
    protected val editTextFont: Font get() = fonts.regular14(KwitPalette.dark)
    protected val CPStep.Id.color: Color get() = c[this].color

    /**
     * The tint is evaluated inside the font lambda, while its default captures stepTint at the
     * moment this method is called.
     */
    protected fun newHeader(text: String, gravity: HGravity = HGravity.HCENTER, tint: ()->Color = constant(stepTint)): Label = vf.label()(gravity).multiline(true)(text).font { fonts.header(tint()) }
    protected fun newSmallHeader(text: String, gravity: HGravity = HGravity.HCENTER, font: (ThemeFonts)->Font = ThemeFonts::smallHeader): KView = vf.label()(gravity).multiline(true)(text).font { font(fonts) }
    protected fun newContentLabel(text: String, gravity: HGravity = HGravity.LEFT, markdownListener: Markdown.SpannedStringListener? = KwitSpannedStringListener()): Label = vf.label()(gravity).markdownListener(markdownListener).multiline(true)(text).font { fonts.regular14.spacing(4 * PX.pixelsPerDP) }
    protected fun newContent(text: String): Label = vf.label()(HGravity.LEFT).markdownListener { KwitSpannedStringListener(boldColor = c.primaryText) }.multiline(true)(ThemeFonts::regular14)(text)
    /**
     * The counter observes the page's index and its activity's page count.
     */
    protected fun newCounter(pageId: CPPage.FullId): Label = vf.newCounter(observe { pageId.pageId.index to pageId.activityFullId.pageCount })
}
