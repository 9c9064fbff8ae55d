/*
 * Shows the details of one breathing exercise on a scrolling page. The page has a tinted hero
 * image with the title over it, a row with the duration and round count, the benefits text, one
 * bullet line per step, and a start button kept above the navigation bar. show stores the exercise
 * and a completion callback, then pushes the page with a horizontal cover transition. The views
 * read exercise through lambdas rather than at construction, so they follow whatever show last
 * assigned. Start opens BreathingExercisePage for the same exercise and forwards its completion to
 * then; back leaves through the same NavHelper.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.android.extensions.put
import fr.evralix.app.i18n.benefits
import fr.evralix.app.i18n.breathingDuration
import fr.evralix.app.i18n.instruction
import fr.evralix.app.i18n.title
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onBackPressed
import fr.evralix.model.BreathingExercise
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.LazyFullMap
import fr.evralix.stdlib.ui.HGravity

class BreathingExerciseDetailPage(deps: KwitUiDeps): KwitProxyKView(deps) {
    /**
     * Set only by show. Tapping the start button before any show call throws, because this
     * lateinit property has no value yet.
     */
    lateinit var then: suspend () -> Unit

    /**
     * Starts as BreathingExercise.calm so every view lambda has an exercise to read before show
     * supplies the real one.
     */
    private var exercise by Var(BreathingExercise.calm)

    /**
     * Built on the first tap of the start button, not together with this page.
     */
    private val exercisePage by lazy { BreathingExercisePage(deps) }

    private val image = vf.image {
        images.breathingInfoHero(exercise)
    }
    private val title = vf.label()(fonts.bold30White).label { exercise.title }
    private val durationIcon = tintedImage { images.breathingDurationIcon }
    private val durationLabel = vf.label()(ThemeFonts::regular16).label { breathingDuration(locale, exercise.minutes) }
    private val roundsIcon = tintedImage { images.breathingRoundsIcon }
    /**
     * Fills the count placeholder of the localized template with the rounds number, formatted for
     * the current locale.
     */
    private val rounds = vf.label()(ThemeFonts::regular16).label { R.string.breathingExerciseRepeatCount.localized.put("count", locale.format(exercise.rounds)) }
    private val separator = vf.separator { t.separatorStyle(exercise.colors.color) }
    private val benefitsTitle = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::bold16)(R.string.breathingExerciseBenefits.localized + "\n")
    private val benefits = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16Secondary).label { exercise.benefits }
    private val techniqueTitle = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::bold16)(R.string.breathingExerciseTechnique.localized)
    /**
     * One line view per step index, created on first lookup and then kept for reuse. Each line
     * reads its step through observe, so an index beyond the current exercise's steps yields null,
     * which gives no icon and an empty text. Intro and final steps show their text without a
     * bullet icon, and both hold steps share one icon.
     */
    private val bulletListLines = LazyFullMap<Int, KView> { i ->
        val step = observe { exercise.steps.getOrNull(i) }
        val icon = tintedImage {
            when (step.get()) {
                BreathingExercise.Step.intro, BreathingExercise.Step.final, null -> Drawing.EMPTY
                BreathingExercise.Step.breatheIn -> images.breathingBulletBreatheIn
                BreathingExercise.Step.holdFull, BreathingExercise.Step.holdEmpty -> images.breathingBulletBreatheHold
                BreathingExercise.Step.breatheOut -> images.breathingBulletBreatheOut
            }
        }
        val text = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::regular16Secondary).text {
            Text(step.get()?.let { instruction(it, exercise, true) } ?: "", fonts.regular16Secondary)
        }
        // The 16dp icon sits at the left edge and the text fills the remaining width after a
        // margin. The two are then centred on each other vertically.
        vf.layoutView {
            val iconPositioner = _internalGetOrPutPositioner(icon)
            // Every placement in this file follows this pattern. A throwing assignment, such as
            // xmax!! when xmax is null, is reported through assertionFailed and the positioner is
            // still finished, so one bad constraint doesn't stop the rest of the layout.
            try {
                iconPositioner.left = 0f
                iconPositioner.size = 16 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(iconPositioner)
            val textPositioner = _internalGetOrPutPositioner(text)
            try {
                textPositioner.top = 0f
                textPositioner.left = icon.right + ClearTheme.defaultMargin
                textPositioner.right = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(textPositioner)
            alignCenterY(icon, text)
        }
    }
    /**
     * Passes the current exercise to the exercise page and runs then once that page calls back.
     */
    private val beginButton = vf.roundedButton(R.string.buttonStart.localized, observe { exercise.colors.color }) { exercisePage.show(exercise) { then() } }
    private val bottomPanel = vf.layoutView {
        // The bottom padding adds the navigation bar height to the space kept for the floating
        // start button, so the last step line can scroll clear of it.
        wrapIn(Margin(left = ClearTheme.stdHMargin, top = ClearTheme.smallMargin, right = ClearTheme.stdHMargin, bottom = ClearTheme.bottomPaddingToBeAboveButton + display.navigationBarHeight)) {
            val durationIconPositioner = _internalGetOrPutPositioner(durationIcon)
            try {
                durationIconPositioner.left = 0f
                durationIconPositioner.top = 0f
                durationIconPositioner.size = 24 * PX.pixelsPerDP
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(durationIconPositioner)
            val durationLabelPositioner = _internalGetOrPutPositioner(durationLabel)
            try {
                durationLabelPositioner.left = durationIcon.right + ClearTheme.defaultMargin
                durationLabelPositioner.top = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(durationLabelPositioner)
            val roundsIconPositioner = _internalGetOrPutPositioner(roundsIcon)
            try {
                // The rounds pair starts at the horizontal middle, for example at 500px when the
                // inner width is 1000px. Its icon copies the duration icon's width, so both icons
                // are 24dp.
                roundsIconPositioner.left = xmax!! / 2f
                roundsIconPositioner.top = 0f
                roundsIconPositioner.size = durationIcon.width
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(roundsIconPositioner)
            val roundsPositioner = _internalGetOrPutPositioner(rounds)
            try {
                roundsPositioner.left = roundsIcon.right + ClearTheme.defaultMargin
                roundsPositioner.top = 0f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(roundsPositioner)
            // Centring all four vertically keeps the labels level with the icons whatever their
            // font height.
            alignCenterY(durationIcon, durationLabel, roundsIcon, rounds)

            // Each following view is placed below the previous one with an extra margin
            val separatorPositioner = _internalGetOrPutPositioner(separator)
            try {
                separatorPositioner.top = separatorPositioner.top + ClearTheme.smallMargin
                separatorPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(separatorPositioner)
            val benefitsTitlePositioner = _internalGetOrPutPositioner(benefitsTitle)
            try {
                benefitsTitlePositioner.top = benefitsTitlePositioner.top + ClearTheme.defaultMargin
                benefitsTitlePositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(benefitsTitlePositioner)
            val benefitsPositioner = _internalGetOrPutPositioner(benefits)
            try {
                benefitsPositioner.top = benefitsPositioner.top + ClearTheme.smallMargin
                benefitsPositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(benefitsPositioner)
            val techniqueTitlePositioner = _internalGetOrPutPositioner(techniqueTitle)
            try {
                techniqueTitlePositioner.top = techniqueTitlePositioner.top + ClearTheme.defaultMargin
                techniqueTitlePositioner.width = xmax!!
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(techniqueTitlePositioner)
            // Only as many lines as the current exercise has steps are placed, so cached lines for
            // higher indices stay out of this layout. Each line is also indented by stdHMargin
            // inside the panel's own margin.
            for (i in exercise.steps.indices) {
                val linePositioner = _internalGetOrPutPositioner(bulletListLines[i])
                try {
                    linePositioner.top = linePositioner.top + ClearTheme.defaultMargin
                    linePositioner.left = ClearTheme.stdHMargin
                    linePositioner.right = xmax!!
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(linePositioner)
            }
        }
    }.withThemeBackground()
    val main = vf.scrollable {
        val imagePositioner = _internalGetOrPutPositioner(image)
        try {
            imagePositioner.width = xmax!!
            // The hero takes 60 percent of the display height, for example 1200px on a 2000px tall
            // display, and the bottom panel starts right below it.
            imagePositioner.height = imagePositioner.display.height * 0.6f
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(imagePositioner)
        val titlePositioner = _internalGetOrPutPositioner(title)
        try {
            // The title is centred on the hero image both horizontally and vertically.
            titlePositioner.centerX = image.centerX
            titlePositioner.centerY = image.centerY
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(titlePositioner)
        val bottomPanelPositioner = _internalGetOrPutPositioner(bottomPanel)
        try {
            bottomPanelPositioner.top = image.bottom
            bottomPanelPositioner.width = xmax!!
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(bottomPanelPositioner)
    }

    /**
     * The scroll view fills the page and the start button is pinned over it, smallMargin above the
     * navigation bar, so the button stays in place while the content scrolls.
     */
    override val realView = vf.layoutView {
        val mainPositioner = _internalGetOrPutPositioner(main)
        try {
            mainPositioner.fillParent()
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(mainPositioner)
        val beginButtonPositioner = _internalGetOrPutPositioner(beginButton)
        try {
            beginButtonPositioner.bottom = ymax!! - ClearTheme.smallMargin - beginButtonPositioner.display.navigationBarHeight
        } catch (e: Throwable) {
            assertionFailed(e)
        }
        _internalFinishAt(beginButtonPositioner)
    }.onBackPressed { nav.goBack() }


    /**
     * Declared after realView, but read only inside its back handler and in show, both of which
     * run after construction.
     */
    private val nav = NavHelper(this, Transitions.coverHorizontal)
    /**
     * Assigns then and exercise before calling nav.show, so the views and the start button already
     * use the new exercise when the page appears.
     */
    suspend fun show(exercise: BreathingExercise, then: suspend () -> Unit) {
        this.then = then
        this.exercise = exercise
        nav.show(display.root)
    }

    /**
     * Reads exercise again on each evaluation, so the icon colour follows the current exercise.
     */
    private fun tintedImage(drawing: () -> Drawing) = vf.image {
        drawing().tinted(exercise.colors.color)
    }

}
