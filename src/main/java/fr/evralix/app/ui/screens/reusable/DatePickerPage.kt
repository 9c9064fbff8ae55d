/*
 * Lets the user pick a date and time through the platform dialog and keeps it in the observable
 * selected, which the label shows as a short date with an underline. Clicking the wrapper opens
 * the dialog bounded by range, which must be assigned first. Each change to selected re-evaluates
 * validValue, which the base page turns into canProceed.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.onClick
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.InputDate
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Second
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.structures.Try
import java.util.concurrent.CancellationException
import kotlin.math.max

open class DatePickerPage(deps: KwitUiDeps, initialValue: InputDate?) : InputWizardPage<InputDate>(deps) {
	lateinit var range: () -> ZonedDateTime.Range
	val selected: Var<InputDate?> = Var(initialValue)
	private val field = vf.label().text {
		val date = selected.get()
		Text(date?.let { it.formatted(locale, DateFormatterStyle.SHORT) } ?: "", fonts.editText(pageTint.get()))
	}
	val underlineStyle: Var<LineStyle> = Var.bind { t.underlineStyle.copy(color = pageTint.get()) }
	protected val underline: DrawingView by lazy { vf.itemLineUnderline(underlineStyle) }
	init {
		// A missing date is a failure, so the page cannot proceed until one is picked.
		validValue.bind { selected.get()?.let { Try.Success(it) } ?: Try.Failure("No selection") }
	}
	private val wrapper = vf.layoutView {
		val fieldPositioner = _internalGetOrPutPositioner(field)
		_internalFinishAt(fieldPositioner)
		val underlinePositioner = _internalGetOrPutPositioner(underline)
		try {
			underlinePositioner.top = field.bottom + ClearTheme.underlineMargin
			// At least 200 dp converted to pixels, or the field's width if that is wider.
			underlinePositioner.width = max(200 * PX.pixelsPerDP, field.width)
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(underlinePositioner)
	}.onClick {
		// Seconds are zeroed so that a picked minute can equal it; at 10:42:17 this gives
		// 10:42:00, which is also where the dialog starts when nothing is selected.
		val time = ZonedDateTime.now().copy(second = Second(0))
		// A dismissed dialog throws CancellationException, which leaves selected unchanged.
		val date = display.showDateTimePickerDialog(range(), selected.get()?.date ?: time) ?: throw CancellationException()
		val newDate = date.copy(second = Second(0))
		// Picking the current minute leaves the date unset
		selected %= InputDate(date.takeUnless { newDate == time })
	}
	override val content: LayoutView = vf.layoutView {
		val positioner = _internalGetOrPutPositioner(wrapper)
		try {
			positioner.top += ClearTheme.largeMargin
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		_internalFinishAt(positioner)
		putButtons(ymax!! - ClearTheme.paddingBelowMainButton)
	}
}
