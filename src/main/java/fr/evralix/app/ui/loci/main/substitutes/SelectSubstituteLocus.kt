/*
 * A screen that shows an optional back button and title, an optional subtitle, a selection list
 * and an action button, all drawn from observable vars so labels, colors and button state follow
 * their values. Callers call setup to fill the fields, then show to store the handlers and
 * navigate to the screen. The button passes on the list's selected item, or the default value when
 * nothing is selected.
 */
package fr.evralix.app.ui.loci.main.substitutes

import fr.evralix.app.ui.KwitDelegatingKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.views.SelectionList
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.dp
import fr.evralix.stdlib.extensions.ReadableOnce
import fr.evralix.stdlib.obs.ObsAmbient
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.singletonOrNull
import fr.evralix.stdlib.ui.HGravity

class SelectSubstituteLocus<T>(
    deps: KwitUiDeps,
    val items: Var<List<T>>,
    private val list: SelectionList<T>,
) : KwitDelegatingKView(deps) {
    /**
     * A null title hides both the back button and the title in the layout; a null subtitle hides
     * the subtitle.
     */
    private var titleText: String? by Var("")
    private var subtitleText: String? by Var("")
    private var buttonText: String by Var("")
    private var color: Color by Var(Color.black)
    private var defaultValue: T? by Var<T?>(null)
    private var onBack: suspend () -> Unit by ReadableOnce()
    lateinit var onButtonClicked: suspend (value: T) -> Unit
    private val back = vf.backButton { onBack() }
    private val title = vf.label(gravity = HGravity.LEFT, multiline = true) { Text(titleText ?: "", t.titlePage tinted color) }
    private val subtitle = vf.label(gravity = HGravity.LEFT, multiline = true) { Text(subtitleText ?: "", t.fonts.medium16Secondary) }
    /**
     * Enabled when the list is not clickable, or a default exists, or an item is selected; the
     * click prefers the selection over defaultValue.
     */
    private val button = vf.button(style = { b.kwit.copy(fill = color) }, text = { buttonText }, enabled = { !list.clickable || defaultValue != null || list.selected != null }) { onButtonClicked(list.selected ?: defaultValue!!) }
    fun setup(title: String?, titleColor: Color, subtitle: String?, button: String, items: List<T>, defaultValue: T? = null, selectable: Boolean = true, preselected: T? = null): SelectSubstituteLocus<T> = also {
        try {
            // Callbacks stay paused while the fields change and are resumed in finally, even if an
            // assignment throws.
            ObsAmbient.pauseCallbacks()
            titleText = title
            color = titleColor
            subtitleText = subtitle
            buttonText = button
            this@SelectSubstituteLocus.items %= items
            // A lone item is preselected, but only when the list is selectable
            list.selected = preselected ?: this@SelectSubstituteLocus.items().singletonOrNull()?.takeIf { selectable }
            this@SelectSubstituteLocus.defaultValue = defaultValue
            list.clickable = selectable
        } finally {
            ObsAmbient.unpauseCallbacks()
        }
    }
    /**
     * Handlers are stored before navigating, so both buttons have them once the screen is shown.
     */
    suspend fun show(onBack: suspend () -> Unit, onButtonClicked: suspend (value: T) -> Unit) {
        this.onButtonClicked = onButtonClicked
        this.onBack = onBack
        screen.navigate(this, Transitions.coverHorizontal)
    }
    override val delegateView: KView = withThemeBackground(vf.layoutView {
        if (titleText != null) {
            back {
                top = 0f
                left = 0f
            }
            title {
                top += Theme.defaultMargin + 10.dp
                hmargin = t.alignedBackButton
            }
        }
        if (subtitleText != null) {
            subtitle {
                top += Theme.defaultMargin
                hmargin = t.alignedBackButton
            }
        }
        list { fillBottom(top = Theme.defaultMargin) }
        // Pins the button one default margin above the bottom of the layout.
        button { bottom = ymax!! - Theme.defaultMargin }
        // Pads the list by the height from the button's top to the bottom, plus 3dp; with ymax 800
        // and the button top at 720, the padding is 83.
        list.bottomPadding = ymax!! - getTop(button) + 3.dp
    })
}
