/*
 * Declares the factory that builds every UI view. Abstract members are the primitives each
 * implementation must supply, such as labels, images, buttons, layout views, scrollables, pagers
 * and dialogs. Default members build on those primitives by chaining configuration calls on their
 * result, or they construct drawn views that receive the factory itself. Value-providing lambdas
 * are usually wrapped with observe or constant before being handed to a view. Dialog size limits
 * are computed from the display size and dialogPadding.
 */
package fr.evralix.applib

import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.Button
import fr.evralix.applib.views.Checkbox
import fr.evralix.applib.views.CircularProgressBar
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.Dot
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.DrawnCardView
import fr.evralix.applib.views.DrawnSeekBar
import fr.evralix.applib.views.EditText
import fr.evralix.applib.views.InputType
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.applib.views.Pager
import fr.evralix.applib.views.ProgressBar
import fr.evralix.applib.views.RecyclingList
import fr.evralix.applib.views.SceneView
import fr.evralix.applib.views.Scrollable
import fr.evralix.applib.views.SeekBar
import fr.evralix.applib.views.Shimmer
import fr.evralix.applib.views.Switch
import fr.evralix.applib.views.TabbedPager
import fr.evralix.applib.views.Toolbar
import fr.evralix.applib.views.VideoView
import fr.evralix.applib.views.WebView
import fr.evralix.stdlib.Orientation
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.constant1
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.extensions.midpoint
import fr.evralix.stdlib.extensions.span
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity

interface ViewFactory {
	val display: Display
	val animator: Animator
	/**
	 * Only fill is wrapped in a new Var; style is passed on unchanged.
	 */
	fun cardView(heightOverWidth: Float?, fill: Obs<Fill>, style: Obs<DrawnCardView.Style>, layout: LayoutFiller.() -> Unit): DrawnCardView =
		DrawnCardView(this, heightOverWidth, Var(fill), style, layout)
	fun label(autoshrink: Boolean = false): Label
	/** A label showing the text read from [text], placed by the given gravities. */
	fun label(hGravity: HGravity = HGravity.HCENTER, vGravity: VGravity = VGravity.TOP, multiline: Boolean = false, autoshrink: Boolean = false, text: () -> Text): Label =
		label(autoshrink)(hGravity)(vGravity).multiline(multiline).text(text)
	/** A single-line label showing the string read from [text] in the font read from [font]. */
	fun label(text: () -> String, font: () -> Font, hGravity: HGravity = HGravity.HCENTER): Label =
		label()(hGravity).font(font).label(text)
	fun image(): DrawingView
	/**
	 * Both image overloads configure the blank view returned by the abstract image(), so
	 * implementations only supply that one.
	 */
	fun image(drawingFun: () -> Drawing): DrawingView = image().drawing(drawingFun)
	fun image(drawing: Drawing): DrawingView = image().drawing(drawing)
	/**
	 * The same name is given both to the Drawing and to the view that shows it.
	 */
	fun drawnImage(
		name: String? = null, intrinsicWidth: Float? = null, intrinsicHeight: Float? = null,
		drawing: (Canvas.() -> Unit)
	): DrawingView =
		image(Drawing(name, intrinsicWidth, intrinsicHeight, drawing)).named(name)
	/**
	 * An empty drawing block, so the view takes space but paints nothing.
	 */
	fun emptyView(): KView = drawnImage("EmptyView") {}
	fun loader(): KView

	/**
	 * Both lambdas go through observe, so the Dot receives observables rather than one-off values.
	 */
	fun dot(style: () -> Dot.Style, text: () -> String?): KView =
		Dot(this, observe(style), observe(text))

	fun layoutView(name: String? = null, fillParentVertical: Boolean = false, fillParentHorizontal: Boolean = false, layout: LayoutFiller.() -> Unit = {}): LayoutView
	fun layoutView(layout: LayoutFiller.() -> Unit): LayoutView = layoutView(null, false, false, layout)
	/**
	 * clipChildren is set after layoutView has already run the layout block.
	 */
	fun layoutView(clipChildren: Boolean, layout: LayoutFiller.() -> Unit): LayoutView = layoutView(layout).also { it.clipChildren = clipChildren }
	fun button(): Button
	fun button(label: String): Button = button().label(label)
	/** A button in the style read from [style], labelled by [label], that runs [onClick] when tapped. */
	fun button(style: () -> Button.Style, label: () -> String, onClick: suspend () -> Unit): Button =
		button().style(style).label(label).onClick(onClick)
	/**
	 * The three optional lambdas default to producing null, and every argument is wrapped by
	 * observe.
	 */
	fun circularProgress(style: () -> CircularProgressBar.Style, fillRatio: () -> Float, text: () -> Text? = { null }, bgImage: () -> Drawing? = { null }, bgColor: () -> Color? = { null }): CircularProgressBar =
		CircularProgressBar(this, observe(style), observe(fillRatio), observe(text), observe(bgImage), observe(bgColor))
	fun progressBar(style: () -> ProgressBar.Style, start: () -> Float = constant(0f), end: () -> Float): KView
	/**
	 * The content is first built into a layoutView carrying the given name, then made scrollable.
	 */
	fun scrollable(orientation: Orientation = Orientation.vertical, name: String? = null, layout: LayoutFiller.() -> Unit): Scrollable =
		scrollable(layoutView(name, layout = layout), orientation)
	fun scrollable(view: KView, orientation: Orientation = Orientation.vertical): Scrollable
	fun sceneView(content: KView? = null): SceneView
	fun <T> recyclingList(
		items: Obs<List<T>>,
		factories: T.() -> RecyclingList.ListItemFactory<T>
	): RecyclingList
	// Every item shares the same factory instance
	fun <T> recyclingListSimple(items: Obs<List<T>>, createView: (Obs<T>) -> KView): RecyclingList =
		recyclingList(items, factories = constant1(RecyclingList.ListItemFactory.VarBased(createView)))

	fun checkbox(checked: Var<Boolean>): Checkbox
	/**
	 * The checked state lives in a new Var that the caller does not keep.
	 */
	fun checkbox(initial: Boolean) = checkbox(Var(initial))

	fun editText(initialText: String, font: () -> Font, type: InputType, maxLength: Int, action: EditText.Action? = null, hGravity: HGravity = HGravity.HCENTER, vGravity: VGravity = VGravity.BOTTOM, multiline: Boolean = false, floating: Boolean = false, minLines: Int? = null, hintText: () -> Text = constant(Text.EMPTY)): EditText

	fun shimmer(child: KView): Shimmer

	fun switch(initialValue: Boolean, style: () -> Switch.Style): Switch

	fun pager(items: List<Lazy<KView>>, initialIndex: Int = 0, orientation: Orientation = Orientation.horizontal, previewsPages: Boolean = false): Pager
	/**
	 * Having no default for circular keeps calls to this overload distinct from the abstract one
	 * above; circular is set on the pager after it is built.
	 */
	fun pager(items: List<Lazy<KView>>, initialIndex: Int = 0, orientation: Orientation = Orientation.horizontal, previewsPages: Boolean = false, circular: Boolean): Pager =
		pager(items, initialIndex, orientation, previewsPages).also { it.circular = circular }

	fun tabbedPager(style: () -> TabbedPager.Style, items: List<TabbedPager.Item>): TabbedPager = TabbedPager(this, observe(style), items)

	fun actionSheet(layout: LayoutFiller.() -> Unit = {}): Dialog
	/**
	 * With a display 400 wide and 2 pixels per DP, the padding is 40 and the limit is 400 × 0.8 −
	 * 80 = 240.
	 */
	val maxDialogContentWidth: Float get() = display.width * 0.8f - 2 * dialogPadding
	val maxDialogContentHeight: Float get() = display.height * 0.8f - 2 * dialogPadding
	fun dialog(content: KView, cancelMode: Dialog.CancelMode): Dialog

	/**
	 * 20 DP converted to pixels.
	 */
	val dialogPadding: Float get() = 20 * PX.pixelsPerDP

	fun cardDialog(cancelMode: Dialog.CancelMode, layout: LayoutFiller.() -> Unit): Dialog

	/** Shows a card dialog with the layout made by the builder, and closes the dialog when the handler passed to the builder
	 * is called. Suspends until the dialog is dismissed. */
	suspend fun showCardDialog(cancelMode: Dialog.CancelMode, builder: ((suspend () -> Unit))-> LayoutFiller.() -> Unit) {
		// lateinit lets the dismiss handler refer to the dialog before it exists. The builder runs
		// before the assignment, so calling the handler while the layout is being built would
		// throw.
		lateinit var dialog: Dialog
		dialog = cardDialog(cancelMode, builder { dialog.dismiss() })
		// Returns only once the dialog has been dismissed, whether by the handler or by the cancel
		// mode.
		dialog.showAndWaitForDismissal()
	}
	fun toolbar(style: () -> Toolbar.Style, vararg buttons: Toolbar.Button): Toolbar
	fun lottie(animationKey: String?, aspectFill: Boolean = false): LottieView
	/** Places the icon at the left and the label after it, separated by [spacing], both centered vertically. */
	fun iconAndLabel(icon: KView, label: KView, spacing: Float): KView {
		return layoutView {
			val iconPositioner = _internalGetOrPutPositioner(icon)
			// Positioner errors are reported through assertionFailed rather than being rethrown,
			// so layout continues.
			try {
				iconPositioner.left = 0f
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			// The icon is finished first because icon.right is read below to place the label.
			_internalFinishAt(iconPositioner)
			val labelPositioner = _internalGetOrPutPositioner(label)
			try {
				labelPositioner.top = 0f
				// With icon.right at 24 and spacing at 8, the label starts at 32.
				labelPositioner.left = icon.right + spacing
				// When xmax is null, the label takes its intrinsic width: 32 + 50 = 82. If that
				// width is null too, the !! throws and the catch below reports it.
				labelPositioner.right = xmax ?: (labelPositioner.left + labelPositioner.intrinsicWidth!!)
			} catch (e: Throwable) {
				assertionFailed(e)
			}
			_internalFinishAt(labelPositioner)
			// Runs after both positioners are finished and vertically centres the two views on
			// each other.
			alignCenterY(icon, label)
		}
	}

	fun webView(): WebView
	fun videoPlayer(): VideoView

	/**
	 * A 4 DP tall view whose line runs along its bottom edge; the style is read on each draw.
	 */
	fun itemLineUnderline(style: Obs<LineStyle>): DrawingView = drawnImage("itemLineUnderline", intrinsicHeight = 4 * PX.pixelsPerDP) {
		drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, style.get())
	}
	fun seekBar(initial: Float = 0f, style: () -> SeekBar.Style): SeekBar =
		DrawnSeekBar(this, initial, style)

	/**
	 * A null initial falls back to the midpoint of the range. For example, the range 10..20 with
	 * initial 15 maps to 5 / range.span as the float position.
	 */
	fun seekBar(initial: Int?, range: IntRange, style: () -> SeekBar.Style): SeekBar =
		seekBar(((initial ?: range.midpoint) - range.first).toFloat() / range.span, style)
}
