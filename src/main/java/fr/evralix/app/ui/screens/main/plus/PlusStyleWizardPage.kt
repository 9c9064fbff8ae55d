/*
 * Builds a wizard page with an optional title, subtitle, content view and bottom button, and hands
 * a validated value of type T to a callback. Callers set these views first, then call show, which
 * stores the callback and pushes the page through nav. When the button validates, the onValidValue
 * hook runs first and then the stored callback. At layout time the button is pinned to the bottom,
 * and the title, subtitle and content stack downward from the top. showNoBack wraps this flow as a
 * suspending call that returns the value.
 */
package fr.evralix.app.ui.screens.main.plus

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.Transition
import fr.evralix.applib.Transitions
import fr.evralix.applib.onBackPressed
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.validating
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity

open class PlusStyleWizardPage<T : Any>(session: UiUserSession) : KwitSessionProxyKView(session) {
    /**
     * The lambda calls the current value of layout, so a subclass can change the arrangement by
     * overriding or assigning layout. Back presses are ignored while canGoBack is false.
     */
    override val realView: KView = rootLayoutView { layout(this) }.onBackPressed { if (canGoBack) goBack() }

    @JvmField
    var canGoBack = true

    suspend fun goBack() {
        nav.goBack()
    }

    @JvmField
    var subtitleView: Label? = null
    @JvmField
    var titleView: Label? = null
    @JvmField
    var button: Button? = null
    open val content: KView? get() = null
    protected open fun onValidValue(value: T) = Unit
    lateinit var then: suspend (T) -> Unit

    /**
     * A null then keeps the callback already stored, so then must have been set at least once
     * before the button validates.
     */
    open suspend fun show(transition: Transition = Transitions.coverHorizontal, overrideOrigin: KView? = null, then: (suspend (T) -> Unit)? = null) {
        if (then != null) this.then = then
        nav.show(display.root, transition, overrideOrigin)
    }

    fun setTitle(color: () -> Color = { c.primaryText }, text: () -> String) {
        titleView = vf.label(true)(HGravity.LEFT).text {
            Text(text(), fonts.header(color()))
        }
    }

    fun setTitle(text: String, color: Color) = setTitle(constant(color), constant(text))
    fun setTitle(text: String) = setTitle(text = constant(text))

    fun setSubtitle(text: () -> String) {
        subtitleView = newSubheaderLabel().label(text)
    }

    protected fun newSubheaderLabel(): Label = vf.label()(HGravity.LEFT).multiline(true)(ThemeFonts::bold16Secondary)

    /**
     * A null text leaves subtitleView null, so the layout skips the subtitle.
     */
    fun setSubtitle(text: String?) {
        if (text != null)
            setSubtitle(constant(text))
    }

    fun setButton(
        color: Color? = null,
        text: String = R.string.buttonNext.localized,
        getValidValue: () -> T,
    ) {
        // The hook runs before then, so a subclass sees each value before the callback does.
        val validate: suspend (T) -> Unit = { value ->
            onValidValue(value)
            then(value)
        }
        button = vf.roundedButton(text, observe { color }).validating(getValidValue, validate)
    }

    @JvmField
    val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * The button is placed first, at z 1000, so it draws above the content. ycursor is then reset
     * to 0 so the title, subtitle and content stack from the top.
     */
    @JvmField
    protected val defaultLayout: LayoutFiller.() -> Unit = {
        button?.let {
            positioner(it) {
                // If ymax is null, the !! throws; the positioner helper catches this and reports
                // it through assertionFailed.
                bottom = ymax!! - ClearTheme.paddingBelowMainButton
                z = 1000f
            }
        }
        ycursor = 0f
        titleView?.let { positioner(it) { top = ClearTheme.paddingAboveTitle; hmargin = ClearTheme.stdHMargin } }
        subtitleView?.let { positioner(it) { top += ClearTheme.defaultMargin; hmargin = ClearTheme.stdHMargin } }
        ycursor += ClearTheme.defaultMargin
        contentLayout(this)
    }

    /**
     * Content fills the space left below the subtitle; a null content adds nothing.
     */
    @JvmField
    var contentLayout: LayoutFiller.() -> Unit = { content?.let { view -> positioner(view) { fillBottom() } } }

    open var layout: LayoutFiller.() -> Unit = defaultLayout
}

/** Positions [view] in this filler; failures inside [block] are reported as assertion failures. */
private inline fun LayoutFiller.positioner(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
    // Any error from block is reported but does not stop the positioner from being finished.
    val positioner = _internalGetOrPutPositioner(view)
    try {
        positioner.block()
    } catch (e: Throwable) {
        assertionFailed(e)
    }
    _internalFinishAt(positioner)
}

/**
 * canGoBack is set to false and never restored, so the only way to leave the page is through a
 * validated value, which is then returned.
 */
suspend fun <T : Any> PlusStyleWizardPage<T>.showNoBack(transition: Transition = Transitions.coverHorizontal): T {
    val finisher = Finisher<T>()
    canGoBack = false
    show(transition, then = { finisher.finishWith(it) })
    return finisher.awaitFinish()
}
