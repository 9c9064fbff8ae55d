/*
 * Builds the app's themed views on top of the shared ViewFactory, taking colors, fonts and images
 * from the current theme in KwitUiDeps. Most builders take lambdas and wrap them with observe, so
 * the resulting views read styles, text and fills through observables rather than fixing them at
 * creation. Two picker helpers open a date-time dialog and map a pick at the current minute back
 * to a value meaning now. cardDialogContent measures its content and places it over a rounded
 * background with equal padding, and cardDialog shows it as a dialog. Subclasses must supply
 * spinner.
 */
package fr.evralix.app.ui

import androidx.core.os.LocaleListCompat
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.screens.main.settings.MainSettingsPage
import fr.evralix.app.ui.screens.onboarding.PickerWizardOBPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.GoalCardView
import fr.evralix.app.ui.views.MotivationCardView
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.Animator
import fr.evralix.applib.Display
import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.LineStyle
import fr.evralix.applib.LottieView
import fr.evralix.applib.Text
import fr.evralix.applib.ViewFactory
import fr.evralix.applib.backgroundDraw
import fr.evralix.applib.named
import fr.evralix.applib.onClick
import fr.evralix.applib.padded
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.drawing.padded
import fr.evralix.applib.drawing.withSize
import fr.evralix.applib.drawing.common.CommonDrawings
import fr.evralix.applib.views.CheckboxAndLabel
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.Dot
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.DrawnToolbar
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.applib.views.KeyboardSuggestions
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LabeledSeekBar
import fr.evralix.applib.views.ProgressBar
import fr.evralix.applib.views.SelectionList
import fr.evralix.applib.views.Spinner
import fr.evralix.applib.views.Switch
import fr.evralix.applib.views.Toolbar
import fr.evralix.applib.views.addButtonAnimation
import fr.evralix.model.MotivationCard
import fr.evralix.model.goals.Goal
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.Formatters
import fr.evralix.stdlib.Locale
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Second
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.years
import fr.evralix.stdlib.common.jvm.JvmLocale
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.Const
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Either
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import java.util.concurrent.CancellationException


abstract class KwitViewFactory(val deps: KwitUiDeps): ViewFactory, Formatters {
  val app = deps.services.app
  override val display: Display get() = deps.display
  override val animator: Animator get() = display
  /**
   * Reads the theme observable on each access, so t and c follow theme changes when they are read
   * inside observed lambdas.
   */
  val t get() = deps.theme()
  val c get() = t.colors
  /**
   * While the app is capturing, formatting uses the first default device locale instead of the app
   * locale; the !! throws if that list is empty.
   */
  override val locale: Locale get() = if (app.isCapturing) JvmLocale(LocaleListCompat.getDefault()[0]!!) else app.locale

  val epochClock get() = app.clock

  fun backgroundView() = image { t.images.background }

  /**
   * The style and bound lambdas are wrapped with observe, so the bar reads them through
   * observables rather than once.
   */
  override fun progressBar(style: () -> ProgressBar.Style, start: () -> Float, end: () -> Float): ProgressBar =
    ProgressBar(this, observe(style), observe(start), observe(end))

  override fun toolbar(style: () -> Toolbar.Style, vararg buttons: Toolbar.Button): Toolbar =
    DrawnToolbar(this, display, observe(style), buttons.toList())

  fun motivationCard(session: UiUserSession, fontZoom: Float, card: () -> MotivationCard) = MotivationCardView(session, observe(card), fontZoom)
  fun goalCard(session: UiUserSession, fontZoom: Float, goal: () -> Goal<*>) = GoalCardView(session, observe(goal), fontZoom)
  /**
   * As in solidRedDot below, null hides the dot and an empty string shows it without digits.
   * Capturing always yields null; 0 gives an empty dot, and 12 gives the locale-formatted 12.
   */
  fun numberDot(style: () -> Dot.Style, text: () -> Int?): KView = dot(style) { if (app.isCapturing) null else text()?.let { if (it == 0) "" else locale.format(it) } }
  /**
   * Yields an empty string, which is a dot without text, only when dotVisible is true and the app
   * is not capturing.
   */
  fun solidRedDot(dotVisible: () -> Boolean) = dot({ t.dotStyle }) { if (dotVisible() && !app.isCapturing) "" else null }

  fun shareButton(session: UiUserSession, event: () -> KwitAppAnalytics.ScreenShared?, width: Float, layout: () -> (LayoutFiller.() -> Unit)) =
    image { t.images.shareIcon.tinted(KwitPalette.light).padded(ClearTheme.smallMargin) }.addButtonAnimation().onClick {
      session.sharing.share(width, event(), session.sharing.newDefaultSharedView(true, layout()))
    }

  fun separator(style: () -> LineStyle = { t.separatorStyle }) = image(CommonDrawings.HorizontalLineDrawing(style))
  fun underline() = image(CommonDrawings.HorizontalLineDrawing { t.underlineStyle })

  fun cardView(fill: (() -> Fill?)? = { c.cellFill }, style: () -> DrawnCardView.Style = { t.card }, heightOverWidth: Float? = null, layout: LayoutFiller.() -> Unit): DrawnCardView =
    cardView(heightOverWidth, observe<Fill> { fill?.invoke() ?: Color.transparent }, observe { style() }, layout)

  fun itemLineSeparator(style: () -> LineStyle = { t.separatorStyle }) =
    drawnImage("itemLineSeparator", intrinsicHeight = 40 * PX.pixelsPerDP * PX.fontZoomFactor){
      drawLine(bounds.left, bounds.centerY, bounds.right, bounds.centerY, style())
    }

  fun horizontalLine() = image(CommonDrawings.HorizontalLineDrawing { t.separatorStyle })

  // A null value stands for "now"; picking the current minute stores null again
  fun dateTimeOrNowPickerField(
    labelFont: () -> Font,
    initial: ZonedDateTime? = null,
    hGravity: HGravity = HGravity.HCENTER,
    multiline: Boolean = false,
    autoshrink: Boolean = false,
    range: () -> ZonedDateTime.Range
  ): Pair<Label, Var<ZonedDateTime?>> = Var(initial).let { dateVar ->
    label(autoshrink).hGravity(hGravity).multiline(multiline).text {
      // A null date shows the localized now label; any other date shows its local date and time in
      // short style.
      Text(dateVar()?.let { locale.format(it.local, DateFormatterStyle.SHORT, DateFormatterStyle.SHORT) } ?: getLocalized(R.string.buttonNow), labelFont())
    }.onClick {
      // now is taken before the dialog opens. The picker starts from the stored date or from now,
      // and a null result leaves the value unchanged. A pick on the same date, hour and minute as
      // now stores null: opened at 14:05, picking 14:05 that day stores null, while picking 14:06
      // stores the date.
      val now = ZonedDateTime.now()
      display.showDateTimePickerDialog(range(), dateVar() ?: now)?.let { dt ->
        dateVar.remAssign(dt.takeUnless { it.localDate == now.localDate && it.hour == now.hour && it.minute == now.minute })
      }
    }.let { Pair(it, dateVar) }
  }

  fun<T: Any> selectionListOfTexts(
    elements: () -> List<T>,
    initialSelection: Set<T> = setOf(),
    onClick: (suspend (T) -> Unit)? = null,
    tint: Color = KwitPalette.kwitGreen.color,
    textFor: (T) -> String
  ) = selectionListOfTexts({ t.separatorStyle }, elements, initialSelection, onClick) { item, selected ->
    Text(textFor(item), t.fonts.let { if (selected) it.selectListFontSelected(tint) else it.selectListFont })
  }

  fun avatar(): LottieView = lottie("miniAvatar.json").autoPlay()

  override fun cardDialog(cancelMode: Dialog.CancelMode, layout: LayoutFiller.() -> Unit): Dialog =
    dialog(cardDialogContent(layout), cancelMode)

  fun cardDialogContent(layout: LayoutFiller.() -> Unit): KView {
    val background = drawnImage("cardDialogBackground") { drawRect(bounds, 10 * PX.pixelsPerDP, c.background) }
    val inside = layoutView(layout).named("CardDialog")
    return layoutView {
      // Width is clamped first, and height is then measured at that width. For example, content
      // 500 wide with a 300 maximum is laid out at 300, and the background is 300 plus twice
      // dialogPadding. The !! operators throw if the content reports no intrinsic size.
      val ideaWidthInside = minOf(inside.intrinsicWidth!!, maxDialogContentWidth)
      val ideaHeightInside = minOf(inside.intrinsicHeight(ideaWidthInside)!!, maxDialogContentHeight)
      val backgroundPositioner = _internalGetOrPutPositioner(background)
      // An exception while setting the background edges goes to assertionFailed, and the
      // positioner is still finished afterwards.
      try {
        backgroundPositioner.left = 0f
        backgroundPositioner.top = 0f
        backgroundPositioner.right = dialogPadding * 2 + ideaWidthInside
        backgroundPositioner.bottom = 2 * dialogPadding + ideaHeightInside
      } catch (e: Throwable) {
        assertionFailed(e)
      }
      _internalFinishAt(backgroundPositioner)
      val insidePositioner = _internalGetOrPutPositioner(inside)
      try {
        // The content sits dialogPadding in from the background's top-left corner, and the
        // background adds the same amount on the far sides, so the padding is equal on all four
        // sides.
        insidePositioner.left = dialogPadding
        insidePositioner.top = dialogPadding
        insidePositioner.width = ideaWidthInside
        insidePositioner.height = ideaHeightInside
      } catch (e: Throwable) {
        assertionFailed(e)
      }
      _internalFinishAt(insidePositioner)
    }
  }

  fun disclosureSmall(color: () -> Color = constant(KwitPalette.light)) = image { t.images.cardRightIcon(t.images.disclosure, color()) }

  fun <T> keyboardSuggestions(texts: Var<List<Named<T>>>, onClick: suspend (Named<T>) -> Unit) =
    KeyboardSuggestions(this, { t.fonts.regular12Secondary }, { t.cardSmallPadding }, { c.cellFill }, texts, onClick)

  /**
   * The default selection takes the first item, which throws on an empty list unless selected is
   * passed.
   */
  abstract fun<T> spinner(
    items: List<T>,
    stringify: (T) -> String,
    selected: Var<T> = Var(items.first()),
    color: () -> Color = { c.primaryText },
    locked: (T) -> Boolean = constant1(false)
  ): Spinner<T>

  // Padded content drawn over a rounded background
  fun flatCard(padding: Margin = ClearTheme.margin15, background: () -> Fill = { c.frameBackground }, content: () -> (LayoutFiller.() -> Unit)): KView {
    // content is invoked once, here, while the background fill lambda is read inside the drawing
    // block.
    val layout = content()
    return layoutView {
      wrapIn(padding, layout)
    }.backgroundDraw { drawRect(bounds, ClearTheme.frameRadius, background()) }
  }

  fun switch(initial: Boolean): Switch = switch(initial) { t.switch }

  fun closeCross(onClick: suspend () -> Unit) =
    image { t.images.cross.tinted(c.secondaryText).padded(Margin(PX.pixelsPerDP * 10)) }.onClick { onClick() }.addButtonAnimation()

  fun textArea(
    font: () -> Font,
    maxLength: Int,
    bgcolor: () -> Color,
    action: EditText.Action? = null,
    initial: String? = null,
    placeholder: Obs<Text> = Const(Text.EMPTY),
    minLines: Int? = null
  ) = editText(initial.orEmpty(), font, InputType.Text, maxLength, action, HGravity.LEFT, VGravity.TOP, true, minLines = minLines) { placeholder() }
    .backgroundDraw { drawRect(bounds, fill = bgcolor()) }.padded(ClearTheme.editAreaPadding)

  fun contentLabel(font: () -> Font = { t.fonts.regular16 }, text: () -> String): Label =
    label()(HGravity.LEFT).multiline(true).font(font).label(text)

  fun iconAndLabel(drawing: Drawing, font: () -> Font = { t.fonts.regular14 }, iconSize: Size2D = ClearTheme.iconAndLabelDefaultIconSize, label: () -> String): KView =
    iconAndLabel(constant(drawing.withSize(iconSize)), { Text(label(), font()) }, ClearTheme.iconAndLabelSpacing)

  fun<T: Any> labeledSeekBar(elements: List<T>, initialRatio: Float, stringify: (T) -> String?, color: () -> Color) =
    LabeledSeekBar(this, { t.seekBarStyle }, elements, { Text(stringify(it) ?: "", t.fonts.bold16(color())) }, observe(color), initialRatio)
  fun intensitySeekBar(minValue: Int, color: () -> Color): LabeledSeekBar<Int> {
    // Elements run from minValue minus 1 up to 10, and values below minValue get an empty label.
    // With minValue 3, the bar holds 2 through 10 and the 2 stop has no label.
    return labeledSeekBar((minValue-1..10).toList(), 1.0F, {
      if (it < minValue) "" else locale.format(it)
    }, color)
  }

  fun settingsButton(session: UiUserSession) =
    image { t.images.settings.tinted(KwitPalette.light) }.onClick { MainSettingsPage(session).showFullScreen() }.addButtonAnimation()

  override fun loader(): KView =
    KwitLoader().let { loader ->
      image(loader).also {
        // The animation starts when the view is attached and stops when it is detached, so it runs
        // only while the view is on screen.
        it.afterAttachedToWindow["ANIM"] = { loader.animation.start(display) }
        it.afterDetachedFromWindow["ANIM"] = { loader.animation.stop() }
      }
    }

  /**
   * For example, Pair(2, 5) shows 2/5 with each number formatted, and null shows nothing.
   */
  fun newCounter(index: Obs<Pair<Int, Int>?>): Label = label() .font { t.fonts.regular12Secondary }.label { index()?.let { idx ->  idx.first.formatted() + "/" + idx.second.formatted() } ?: "" }

  /**
   * A null drawing becomes Drawing.EMPTY, and the image is sized to 100 dp.
   */
  fun newHeaderImage(drawing: Obs<Drawing?>) = image { (drawing() ?: Drawing.EMPTY).withSize(100 * PX.pixelsPerDP) }
  fun newHeaderImage(drawing: Drawing) = newHeaderImage(Const(drawing))

  /**
   * Unlike itemLineSeparator, this is 4 dp high and draws its line along the bottom edge.
   */
  fun separatorLine() = drawnImage("itemLineUnderline", intrinsicHeight = 4 * PX.pixelsPerDP) {
    drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, t.separatorStyle)
  }

  fun <T: Any> selectionListOfTexts(
    separatorStyle: () -> LineStyle,
    elements: () -> List<T>,
    initialSelection: Set<T> = setOf(),
    onClick: (suspend (T) -> Unit)? = null,
    elemToString: (T, Boolean) -> Text
  )= SelectionList(this, observe(separatorStyle), observe(elements), { item, selected -> elemToString(item, selected).segments.firstOrNull()?.second?.color ?: Color.white }, initialSelection, clickCallback = onClick) {
      elemO, selectedO -> label()(HGravity.LEFT).multiline(true).text { elemToString(elemO(), selectedO()) }
  }

  fun iconAndLabel(icon: () -> Drawing, text: () -> Text, spacing: Float) = iconAndLabel(image(icon), label()(HGravity.LEFT).multiline(true).text(text), spacing)


  fun checkboxAndLabel(initial: Boolean = false, text: () -> Text) =
    CheckboxAndLabel(this, checkbox(initial), label()(HGravity.LEFT).multiline(true).text(text))

  // Picking the current minute means "now"; dismissing the picker cancels
  fun newQuitDatePage(wizard: ProgressWizard, start: ZonedDateTime): PickerWizardOBPage<Either<ZonedDateTime, Unit>> =
    PickerWizardOBPage<Either<ZonedDateTime, Unit>>(wizard, "", Either.Right(Unit), {
      // Left holds a picked date; Right stands for now.
      leftOrNull?.let { locale.format(it.local, DateFormatterStyle.SHORT) } ?: getLocalized(R.string.buttonNow)
    }) {
      // Seconds are zeroed so that picks are compared at minute precision. The picker allows dates
      // from start up to one year after the current time, and it opens on the previously picked
      // date or on now.
      val now = ZonedDateTime.now().copy(second = Second(0))
      // A pick in the same minute as now becomes Right; any other pick becomes Left with the
      // picked value, seconds included. A null result throws CancellationException, so no value
      // reaches the page.
      display.showDateTimePickerDialog(start .. ZonedDateTime.now() + 1.years, it?.leftOrNull ?: now)?.let { picked -> if (picked.copy(second = Second(0)) == now) Either.Right(Unit) else Either.Left(picked) }
          ?: throw CancellationException()
    }
}
