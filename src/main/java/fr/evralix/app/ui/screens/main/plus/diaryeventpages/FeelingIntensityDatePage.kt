/*
 * Builds a wizard page that collects an initial intensity and a feeling, plus a date when a past
 * event type is given, and returns them as one FeelingIntensityDate through its button. The button
 * lambda reads the seek bar and the feeling selector, and for past events the date picker. The
 * layout places the date section only in that past-event case. show resets the seek bar each time
 * the page appears, and afterNavigateTo starts the feeling selector's animation once navigation
 * reaches the page.
 */
package fr.evralix.app.ui.screens.main.plus.diaryeventpages

import fr.evralix.app.i18n.actionString
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.main.plus.PlusStyleWizardPage
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.FeelingSelector
import fr.evralix.applib.KView
import fr.evralix.applib.LayoutFiller
import fr.evralix.applib.Transition
import fr.evralix.applib.invalid
import fr.evralix.model.DiaryEvent
import fr.evralix.model.Feeling
import fr.evralix.stdlib.Margin
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.years

class FeelingIntensityDatePage(session: UiUserSession, private val pastEventType: DiaryEvent.Type?) : PlusStyleWizardPage<FeelingIntensityDatePage.FeelingIntensityDate>(session) {
	data class FeelingIntensityDate(@JvmField val intensity: Int, @JvmField val feeling: Feeling, @JvmField val date: ZonedDateTime?)

	/**
	 * One color, derived from the event type, is shared by the title, button, seek bar and feeling
	 * selector.
	 */
	private val color = c.inputEventColorFor(pastEventType)
	init {
		afterNavigateTo["A"] = {
			feelingSelector.animate()
		}
		setTitle(pastEventType?.actionString ?: getLocalized(R.string.actionCraving), color)
		setButton(color) {
			// For a new entry (no past type) the date is null, so the result carries no date.
			val date = dateTimePickerField.second.takeIf { pastEventType != null }
			// An intensity of 0 counts as unset, as does a null feeling; in either case the view
			// is handed to invalid instead of building the result.
			FeelingIntensityDate(intensityBar.selected.takeIf { it != 0 } ?: invalid(intensityBar), feelingSelector.selected ?: invalid(feelingSelector), date?.get())
		}
	}

	private val whenLabel = newSubheaderLabel()(getLocalized(R.string.entryCreationDate))
	private val dateTimePickerField by lazy { vf.dateTimeOrNowPickerField({ fonts.regular16 }) {
		val now = ZonedDateTime.now()
		val creationSecs = model.accountCreationDate?.toZonedDateTime()
		(if (creationSecs == null || creationSecs > now) now - 2.years else creationSecs)..now
	} }
	private val underline = vf.separatorLine()

	private val intensityLabel = newSubheaderLabel()(getLocalized(if (pastEventType == null) R.string.entryCreationInitialIntensity else R.string.entryCreationInitialIntensityPast))
	private val intensityBar = vf.intensitySeekBar(1, constant(color))

	private val feelingLabel = newSubheaderLabel()(getLocalized(if (pastEventType == null) R.string.entryCreationFeeling else R.string.entryCreationFeelingPast))
	private val feelingSelector = FeelingSelector(deps, Var(color))
	override suspend fun show(transition: Transition, overrideOrigin: KView?, then: (suspend (FeelingIntensityDate) -> Unit)?) {
		super.show(transition, overrideOrigin, then)
		// Runs after super.show, so the bar restarts at 0 (0.8 while capturing) on every display;
		// at 0 the button refuses the page until the user moves it.
		intensityBar.reset(if (app.isCapturing) 0.8f else 0f)
	}
	override var layout: LayoutFiller.() -> Unit = {
		defaultLayout(this)
		wrapIn(Margin(0f, ClearTheme.stdHMargin)) {
			if (pastEventType != null) {
				place(whenLabel) { top += ClearTheme.smallMargin; left = 0f }
				place(dateTimePickerField.first) { top += ClearTheme.defaultMargin; left = 0f }
				place(underline) { width = this@wrapIn.xmax!! }
				ycursor += ClearTheme.defaultMargin
			}
			place(intensityLabel) { width = this@wrapIn.xmax!! }
			place(intensityBar) { top += ClearTheme.tinyMargin; width = this@wrapIn.xmax!! }
			place(feelingLabel) { top += ClearTheme.defaultMargin; width = this@wrapIn.xmax!! }
			place(feelingSelector) { top += ClearTheme.defaultMargin; width = this@wrapIn.xmax!! }
		}
	}

	/** Positions [view], reporting rather than rethrowing any failure while placing it. */
	private inline fun LayoutFiller.place(view: KView, block: LayoutFiller.Positioner.() -> Unit) {
		val positioner = _internalGetOrPutPositioner(view)
		try {
			positioner.block()
		} catch (e: Throwable) {
			assertionFailed(e)
		}
		// The positioner is still finished when the block threw, keeping whatever placement was
		// set before the failure.
		_internalFinishAt(positioner)
	}
}
