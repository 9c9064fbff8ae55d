/*
 * Builds a three-page presentation screen for one substitute type, with an animated icon on top, a
 * horizontal pager in the middle and page dots at the bottom. Each page shows a title and
 * scrollable text for its index, and only the last page adds a configure button. Calling show
 * resets the pager, displays the screen and stores the callback that the button runs.
 */
package fr.evralix.app.ui.screens.main.substitutes

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.i18n.presentation
import fr.evralix.app.i18n.presentationTitle
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.lottieSaveKey
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.LayoutView
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.ui.HGravity

class SubstitutePresentation(deps: KwitUiDeps, private val type: SubstituteTypeClass) : KwitProxyKView(deps) {
    /**
     * Set only by show, so pressing the done button before show has run throws an
     * uninitialized-property error.
     */
    private lateinit var then: suspend () -> Unit

    private val icon = vf.lottie(type.lottieSaveKey)

    private val doneButton = vf.roundedButton(R.string.buttonConfigure.localized, Const(c[type].color)) {
        then()
    }

    private val lastPageIndex = 2
    /**
     * The range 0..2 gives three pages, and each is wrapped in lazy so its layout is built only
     * when the pager asks for it.
     */
    private val pageLayouts = (0..lastPageIndex).map { index ->
        val title = vf.label()(HGravity.HCENTER).multiline(true).text { Text(type.presentationTitle(index), fonts.header(c[type])) }
        val text = vf.label()(HGravity.LEFT).multiline(true).text { Text(type.presentation(index), fonts.regular16Secondary) }
        val content = vf.scrollable {
            place(text) {
                top = ClearTheme.largeMargin; hmargin = ClearTheme.largeMargin
            }
        }
        lazy {
            vf.layoutView {
                +title at { top = ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin }
                // On the last page the content stops above the done button
                val contentBottom = if (index != lastPageIndex) {
                    ymax!!
                } else {
                    +doneButton at { bottom = ymax!! - ClearTheme.smallMargin }
                    // On the last page the scroll area ends a small margin above the button's top,
                    // so the text never runs under it.
                    doneButton.top - ClearTheme.smallMargin
                }
                +content at {
                    top = title.bottom
                    bottom = contentBottom
                    width = xmax!!
                }
            }
        }
    }
    private val pager = vf.pager(pageLayouts, 0, Orientation.horizontal)
        .onBackPressed { nav.goBack() }
    private val pagerDots = pager.createDots { c[type].color }

    override val realView: LayoutView = rootLayoutView {
        place(icon) {
            top = 0f
            // The icon takes the top fifth of the height, so 1000 units tall gives 200.
            height = ymax!! / 5
        }
        +pagerDots at {
            bottom = ymax!! - ClearTheme.smallMargin // a little margin
        }
        +pager at {
            top = icon.bottom
            bottom = pagerDots.top - ClearTheme.defaultMargin
            width = xmax!!
        }
    }

    /**
     * Declared after the pager, but the back-press lambda reads nav only when it runs, which is
     * after construction.
     */
    private val nav = NavHelper(this, Transitions.coverHorizontal)

    suspend fun show(then: suspend () -> Unit) {
        this.then = then
        // Selecting page 0 without animation means that every show starts from the first page.
        pager.select(0, false)
        nav.show(display.root)
        icon.play(1)
    }
}
