/*
 * Shows a congratulations screen after a save: a lottie animation, a coloured title and text, an
 * optional intensity question with a seek bar, and a next button. show and showForPatch each build
 * a Content value and pass it to doShow. doShow stores the content and callback, resets the bar,
 * logs the screen, navigates to root and plays the animation. The labels and layout read content
 * through the Var, so they use whatever doShow set last. A show call must come before the button
 * is pressed, because then is lateinit.
 */
package fr.evralix.app.ui.loci.main.plus.diaryeventpages

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.KwitUiShortcuts
import fr.evralix.app.ui.getLottieSaveKey
import fr.evralix.app.ui.themes.Theme
import fr.evralix.app.ui.views.IntensitySeekBar
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.named
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.CopingStrategy
import fr.evralix.model.SubstituteType
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.doNothing
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

class CongratsPage(deps: KwitUiDeps) : KwitUiShortcuts(deps) {
    /**
     * Assigned only in doShow, so a button press before any show call throws for the uninitialised
     * property.
     */
    private lateinit var then: suspend (Byte) -> Unit

    /**
     * A null intensityKey hides the question, separator and bar. Title and text are lambdas, so
     * the strings are built each time the labels read them.
     */
    private data class Content(val intensityKey: (() -> String)?, val color: Color, val icon: String, val title: () -> String, val text: () -> String)
    /**
     * Placeholder with a transparent colour and empty strings until doShow replaces it.
     */
    private var content by Var(Content(null, Color.transparent, "", constant(""), constant("")))

    val congratsImage = vf.lottie(null);
    val title = vf.label { Text(content.title(), fonts.black30(content.color)) }
    val text = vf.label(multiline = true) { Text(content.text(), fonts.medium16Secondary.spacing(Theme.smallMargin / 2)) }
    val intensityQuestion = vf.label(HGravity.LEFT, multiline = true) { Text(content.intensityKey?.invoke() ?: "", fonts.medium16.spacing(Theme.smallMargin / 2)) }
    val underline = vf.separator()
    val button = vf.button({ b.kwit.copy(background = content.color) }, { s.buttonNext }) {
        // When valueOrShake gives null the click returns early and then is not called.
        then(finalIntensityBar.valueOrShake() ?: return@button)
    }.onBackPressed { doNothing() }
    val finalIntensityBar = IntensitySeekBar(deps, observe { content.color })

    private val root = withThemeBackground(vf.layoutView {
        wrapIn(Margin(horizontal = Theme.stdHMargin)) {
            val imagePos = _internalGetOrPutPositioner(congratsImage)
            // Without the intensity question the image gets an extra default top margin. Its
            // height is a fifth of ymax, so 1000 gives 200.
            if (content.intensityKey == null) imagePos.top = Theme.defaultMargin
            imagePos.height = ymax!! / 5
            _internalFinishAt(imagePos)

            val titlePos = _internalGetOrPutPositioner(title)
            titlePos.top = titlePos.top + Theme.smallMargin
            _internalFinishAt(titlePos)

            val textPos = _internalGetOrPutPositioner(text)
            textPos.top = textPos.top + Theme.defaultMargin
            textPos.width = xmax!!
            _internalFinishAt(textPos)

            // The intensity question and its bar only appear when an intensity key is set
            if (content.intensityKey != null) {
                val underlinePos = _internalGetOrPutPositioner(underline)
                underlinePos.top = underlinePos.top + 30.dp
                underlinePos.width = xmax!!
                _internalFinishAt(underlinePos)

                val questionPos = _internalGetOrPutPositioner(intensityQuestion)
                questionPos.top = questionPos.top + 30.dp
                questionPos.left = 0f
                questionPos.width = xmax!!
                _internalFinishAt(questionPos)

                val barPos = _internalGetOrPutPositioner(finalIntensityBar)
                barPos.top = barPos.top + Theme.smallMargin
                barPos.width = xmax!!
                _internalFinishAt(barPos)
            }

            // The button is pinned to the bottom of the available height, whatever the content
            // above it.
            val buttonPos = _internalGetOrPutPositioner(button)
            buttonPos.bottom = ymax!!
            _internalFinishAt(buttonPos)
        }
    }).named("CongratsPage") as LayoutView

    suspend fun show(strategy: CopingStrategy, abGroup: Int?, intensityText: (() -> String)?, transition: Transition, then: suspend (Byte) -> Unit) {
        // The colour and animation key come from the strategy, and the title and text are looked
        // up again on each read.
        doShow(then, abGroup, Content(intensityText, t.colorsFor(strategy).color, getLottieSaveKey(strategy), { getCongratsTitle(strategy) }, { getCongratsText(strategy) }), transition)
    }

    suspend fun showForPatch(then: suspend (Byte) -> Unit) {
        // The patch variant has no intensity question and no A/B group. It always uses a
        // horizontal cover transition.
        doShow(then, null, Content(null, t.colorsFor(SubstituteType.patch).color, "CravingStrategies/patchSaveAnim.json", { s.entrySavePatchHeader }, { s.entrySavePatchText }), Transitions.coverHorizontal)
    }

    private suspend fun doShow(then: suspend (Byte) -> Unit, abGroup: Int?, content: Content, transition: Transition) {
        this.content = content
        this.then = then
        congratsImage.key = content.icon
        // The bar is cleared before navigating so a value from an earlier showing is not carried
        // over.
        finalIntensityBar.reset()
        analytics.logScreen_logSave(abGroup)
        screen.navigate(root, transition)
        // The animation starts only after navigation has put root on screen.
        congratsImage.play(1)
    }
}
