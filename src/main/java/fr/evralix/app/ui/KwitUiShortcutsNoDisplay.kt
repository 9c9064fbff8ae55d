/*
 * Collects shortcuts for UI code so that screens can reach their dependencies, formatting and
 * common widgets through one receiver. Nearly every accessor here derives from the two abstract
 * members: `deps`, which supplies the view factory, theme, device, services, app and local state,
 * and `display`. Button helpers build a button from a ViewFactory, apply a style and then attach
 * the label and click handler. The coroutine and dialog helpers all run on or through `display`,
 * so they follow its scope and root.
 */
package fr.evralix.app.ui

import androidx.compose.ui.graphics.Color as ComposeColor
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.i18n.bold
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.themes.ThemeButtons
import fr.evralix.app.i18n.firTaskErrorMessage
import fr.evralix.app.i18n.unitString
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.app.ui.themes.background
import fr.evralix.applib.ASGroup
import fr.evralix.applib.ActionSheet
import fr.evralix.applib.Display
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Text
import fr.evralix.applib.TextSizeCache
import fr.evralix.applib.Transition
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.android.inhouse
import fr.evralix.applib.bind
import fr.evralix.applib.blockWithLoader
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.facades.FirAuthFacade
import fr.evralix.applib.jetpackcompose.AdaptiveColor
import fr.evralix.applib.onBackIsLikeOnClick
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.Pager
import fr.evralix.applib.views.PagerDots
import fr.evralix.model.Dosage
import fr.evralix.model.SubstituteTypeClass
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.Formatters
import fr.evralix.stdlib.Instant
import fr.evralix.stdlib.Logger
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Money
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.asyncMain
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Now
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.onChange
import fr.evralix.stdlib.todo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty1

/**
 * Implementers must supply only `deps` and `display`. Every other member declared in this
 * interface has a default body derived from those two.
 */
interface KwitUiShortcutsNoDisplay : Formatters {
    val deps: KwitUiDeps
    val vf get() = deps.vf
    val fonts get() = t.fonts
    val c get() = t.colors
    /**
     * Overrides the Formatters locale with the device locale, which is what every `locale.format`
     * call below uses.
     */
    override val locale get() = deps.device.locale
    val services get() = deps.services
    val app get() = deps.app
    val s: KwitStrings get() = app.s
    val analytics: KwitAppAnalytics get() = app.analytics
    val b: ThemeButtons get() = t.buttons
    val display: Display
    /** The display, by the name older screens use. */
    val screen: Display get() = display
    val clock get() = app.clock
    val logger: Logger get() = fr.evralix.stdlib.logger
    val localState get() = deps.localState
    val mpCharts get() = deps.mpCharts
    val t get() = deps.t
    val images get() = t.images
    /**
     * The `as` cast throws ClassCastException if `app.now` is not a Now.
     */
    val now: Now get() = app.now as Now
    val os get() = deps.device.os

    val SubstituteTypeClass.configListHeader: String get() = s.getSubstituteConfigListHeader(this)
    /**
     * Formats the amount with at most two fraction digits, then adds a space and the unit's
     * `uiName`.
     */
    fun Dosage.formatted(): String = locale.format(amount, maxFractionDigits = 2) + " " + unit.uiName
    fun Duration.formatted(): String {
        return count.formatted() + " " + unitString
    }
    fun Instant.formatted(dateStyle: DateFormatterStyle, timeStyle: DateFormatterStyle) =
        toZonedDateTime().local.formatted(dateStyle, timeStyle)

    val AdaptiveColor.inhouse: Color get() = t.colors.get(this)

    /**
     * Takes the button shadow's right padding away from the standard horizontal margin.
     */
    val rightMarginForRightButton: Float get() = ClearTheme.stdHMargin - c.buttonShadow.padding.right

    /**
     * Converts the display's absolute keyboard top into this filler's coordinates by subtracting
     * the filler's absolute top and its viewport top. The status bar line below does the same for
     * the status bar bottom.
     */
    val LayoutFiller.keyboardTop get() = display.keyboardAbsoluteTop - absoluteTopLeft.y - viewPort.top
    val LayoutFiller.statusBarBottom get() = display.statusBarAbsoluteBottom - absoluteTopLeft.y - viewPort.top

    /**
     * Tints the unthemed plus icon with the font's color and sizes it to the cached line height of
     * that font.
     */
    fun iconPlus(font: Font) = deps.images.iconPlusUnthemed.tinted(font.color).withSize(TextSizeCache.instance.fontHeight(font))
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = display.launchMain(block)
    fun <T> asyncUI(block: suspend CoroutineScope.() -> T) = display.asyncMain(block)
    /**
     * Unlike `launchUI`, this catches any Exception inside the job. Cancellations are logged at
     * debug level and other failures at error level, and the job then ends without rethrowing.
     * Throwables that are not Exceptions still propagate.
     */
    fun launchUISafely(block: suspend CoroutineScope.() -> Unit): Job = display.launch(Dispatchers.Main) {
        try { block() } catch (e: Exception) {
            val l = fr.evralix.stdlib.logger
            if (e.isJobCancellation()) {
                if (l.isDebugEnabled) l.log(LoggingLevel.DEBUG, "Job cancelled", e)
            } else {
                if (l.isErrorEnabled) l.log(LoggingLevel.ERROR, "launchSafely failed", e)
            }
        }
    }

    /**
     * Converts the Compose color and delegates to the Color overload below. The palette,
     * AdaptiveColor and nullable palette overloads likewise reduce to `tinted` with a plain color.
     */
    operator fun KwitFont.invoke(color: ComposeColor): Font = invoke(color.inhouse)
    operator fun KwitFont.invoke(color: Color): Font = inhouse.tinted(color)
    operator fun KwitFont.invoke(colors: KwitPalette.Colors): Font = inhouse.tinted(colors.color)
    operator fun KwitFont.invoke(color: AdaptiveColor): Font = inhouse.tinted(color.inhouse)
    /**
     * A null palette passes null to `tinted`.
     */
    operator fun Font.invoke(colors: KwitPalette.Colors?): Font = tinted(colors?.color)
    operator fun Label.invoke(prop: KProperty1<ThemeFonts, Font>): Label = font(prop)

    /**
     * Runs an auth call on the auth facade under this interface's loader. If it fails with
     * anything other than cancellation, the error is logged and an error dialog is shown, and the
     * method waits until that dialog is closed.
     */
    suspend fun <T> runFirAuthTask(task: suspend FirAuthFacade.() -> T): T? {
        return blockWithLoader {
            try { services.firAuth.task() }
            catch (e: Throwable) {
                if (e !is CancellationException) {
                    val l = logger
                    if (l.isErrorEnabled) l.log(LoggingLevel.ERROR, "Auth task error", e)
                    display.showInfoDialogAndAwaitClose(
                        R.string.alertErrorTitle.localized,
                        firTaskErrorMessage(e),
                        R.string.buttonOk.localized
                    )
                }
                // Both failure paths return null, so a null result can mean an error, a
                // cancellation or a task that itself returned null.
                null
            }
        }
    }

    /**
     * The disabled colors are bound to lambdas that read the theme colors `c`. The font, corner
     * radius and paddings are assigned directly, scaled by pixels per dp.
     */
    fun Button.applyRoundedStyle() = apply {
        font %= fonts.bold16(Color.white)
        disabledBackground.bind { c.disabledButtonBackground }
        disabledTextColor.bind { c.disabledButtonText }
        // For example, at 2 pixels per dp the radius is 43.88 px.
        cornerRadius %= PX.pixelsPerDP * 21.94f
        horizontalPadding %= 25 * PX.pixelsPerDP
        verticalPadding %= 10 * PX.pixelsPerDP
        iconHorizontalPadding %= 18 * PX.pixelsPerDP
    }
    /**
     * A null color leaves the button unchanged.
     */
    fun Button.setColor(color: Color?) = apply {
        if (color != null) {
            enabledBackground %= color
            // A fully transparent background would hide the button, so it gets a 1-px outline in
            // its current text color and no shadow. The `!!` throws if the text color is null when
            // the border is evaluated. Any visible color instead removes the border and binds the
            // theme button shadow.
            if (color.alphaInt == 0) {
                borderStyle.bind { LineStyle(1f, currentTextColor!!) }
                shadow %= null
            } else {
                borderStyle %= LineStyle.NONE
                shadow.bind { c.buttonShadow }
            }
        }
    }
    fun Button.applyClearStyle() = apply {
        font.bind { KwitFont.info.inhouse(KwitColors.secondaryMediumGrayAdaptive.inhouse) }
        horizontalPadding %= ClearTheme.clearButtonPadding
        verticalPadding %= ClearTheme.clearButtonPadding
    }
    fun Button.applyBackStyle() = apply {
        font.bind { KwitFont.info.inhouse(KwitColors.secondaryMediumGrayAdaptive.inhouse) }
        horizontalPadding %= ClearTheme.backButtonPadding
        verticalPadding %= ClearTheme.backButtonPadding
    }
    fun Button.applyCloseStyle() = apply {
        font.bind { fonts.bold16 }
        horizontalPadding %= ClearTheme.backButtonPadding
        verticalPadding %= ClearTheme.backButtonPadding
        // Sets the localized Close label only when no label is set, so a label the caller set
        // beforehand is kept.
        if (label.get() == null) label(R.string.buttonClose.localized)
    }

    /**
     * Creates a back button with the localized Return label and passes it through
     * `onBackIsLikeOnClick`.
     */
    fun ViewFactory.backButton() = button().label(R.string.buttonReturn.localized).applyBackStyle().onBackIsLikeOnClick()
    fun ViewFactory.backButton(text: String? = R.string.buttonReturn.localized, onClick: suspend () -> Unit): Button {
        val button = vf.button().applyBackStyle()
        // A null text leaves the button without a label.
        if (text != null) button.label %= text
        button.onClick(onClick)
        return button.onBackIsLikeOnClick()
    }
    /**
     * Its click handler calls `nav.goBack()`.
     */
    fun ViewFactory.backButton(nav: NavHelper, text: String? = R.string.buttonReturn.localized) = backButton(text) { nav.goBack() }
    fun ViewFactory.clearButton(label: String, callback: (suspend () -> Unit)? = null) =
        button().label(label).applyClearStyle().onClick(callback)
    fun ViewFactory.closeButton(onClick: suspend () -> Unit) = button().applyCloseStyle().onClick(onClick)
    /**
     * Creates a rounded button with the localized Continue label, and by default its click does
     * nothing.
     */
    fun ViewFactory.continueButton(onClick: suspend () -> Unit = {}) = roundedButton(R.string.buttonContinue.localized, callback = onClick)
    fun ViewFactory.roundedButton(
        s: String? = null,
        color: Obs<Color?> = Const(null),
        callback: (suspend () -> Unit)? = null
    ) = button().applyRoundedStyle().also { b ->
        color.onChange(b.callbacks) { b.setColor(it ?: KwitPalette.kwitGreen.color) }
        if (s != null) b.label %= s
        if (callback != null) b.onClick(callback)
    }
    /**
     * `tint()` is called again each time the dot style lambda is evaluated.
     */
    fun Pager.createDots(tint: () -> Color) = vf.image(PagerDots(this) { t.pagerDotsStyle(tint()) })
    fun Label.font(prop: KProperty1<ThemeFonts, Font>) = font { prop(fonts) }

    // Digits are drawn with amountFont, the surrounding currency text with currencyFont
    fun Money.toText(amountFont: Font, currencyFont: Font): Text {
        // Characters from the first digit to the last digit, separators included, use
        // `amountFont`. For example, with "12,50 €", p is 0 and q is 5, giving "" and " €" in
        // `currencyFont` and "12,50" in `amountFont`.
        val s = locale.format(this, true, true)
        val p = s.indexOfFirst { it.isDigit() }
        val q = s.indexOfLast { it.isDigit() } + 1
        // A q of 0 means the string has no digits at all, so the whole string uses `amountFont`.
        return Text(if (q == 0) listOf(s to amountFont) else listOf(s.substring(0, p) to currencyFont, s.substring(p, q) to amountFont, s.substring(q) to currencyFont))
    }
    /**
     * Binds the background to the drawing for the app's current theme id.
     */
    fun <V: KView> V.withThemeBackground() = bind(KView::background) { app.minimal.themeId.background }
    infix fun <V: KView> V.withBackground(bg: () -> Drawing?) = bind(KView::background, bg)
    infix fun <V: KView> V.withBackground(bg: Obs<out Drawing?>) = bind(KView::background, bg)
    /**
     * A null color yields a null drawing, meaning no background.
     */
    infix fun <V: KView> V.withBackground(bg: Color?) = withBackground { bg?.let { Drawing.fill(it) } }
    infix fun <V: KView> V.withAlpha(alpha: Float) = apply { this.alpha = alpha }
    /**
     * Builds a layout view that has the theme background.
     */
    fun rootLayoutView(layout: LayoutFiller.() -> Unit) = vf.layoutView(layout).withThemeBackground()

    /**
     * Delegates to the display's loader with this interface's view factory, and the default delay
     * is zero.
     */
    suspend fun <T> blockWithLoader(delay: Duration = Duration.ZERO, task: suspend CoroutineScope.() -> T) =
        display.blockWithLoader(vf, delay, task)

    /**
     * For example, 3725 seconds splits into hours 1, minutes 2 and seconds 5. Minutes are taken
     * modulo 60, so with `showHours` false only the minutes and seconds parts appear.
     */
    fun stopwatchText(timeInSeconds: Int, showHours: Boolean = true): String {
        val withoutHours = locale.format((timeInSeconds / 60) % 60, 2) + ":" + locale.format(timeInSeconds % 60, 2)
        return if (showHours) locale.format(timeInSeconds / 3600, 2) + ":" + withoutHours
            else withoutHours
    }

    /**
     * Shows this NavHelper on the display root, suspends until the finisher yields a result, then
     * calls `goBack` and returns that result. `goBack` is reached only if `awaitFinish` returns
     * normally.
     */
    suspend fun <T> NavHelper.showAndAwaitFinishAndHide(finisher: Finisher<T>, transition: Transition? = null): T {
        // The qualified `this` makes `display` refer to this interface's member even inside the
        // NavHelper receiver.
        show(this@KwitUiShortcutsNoDisplay.display.root, transition)
        val result = finisher.awaitFinish()
        goBack()
        return result
    }

    /**
     * Builds an action sheet with one group holding a bold warning title, a blank line and the
     * text, plus a Delete button that runs `delete`. A separate bold Cancel button has an empty
     * callback.
     */
    fun showDeletionActionSheet(text: String, delete: suspend () -> Unit) {
        val builder = ActionSheet.Builder(todo(KwitPalette.dark), null)
        // The `!!` throws if the builder created above has no background.
        val group = ASGroup.Builder(builder.background!!, builder.defaultFont)
        group.label(bold(R.string.alertWarningTitle.localized) + "\n\n" + text, fonts.actionSheetLabel)
        group.button(R.string.buttonDelete.localized, fonts.actionSheetButton(todo(KwitPalette.notificationRed)), delete)
        builder.groups.add(group.build())
        builder.button(R.string.buttonCancel.localized, fonts.actionSheetButton(todo(KwitPalette.blue.color)).bold()) { }
        display.showActionSheet(builder.build())
    }
}

/** The call form `withThemeBackground(view)` of [KwitUiShortcutsNoDisplay]'s `view.withThemeBackground()`. */
@JvmName("withThemeBackgroundOf")
fun <V : KView> KwitUiShortcutsNoDisplay.withThemeBackground(view: V): V = with(this) { view.withThemeBackground() }
