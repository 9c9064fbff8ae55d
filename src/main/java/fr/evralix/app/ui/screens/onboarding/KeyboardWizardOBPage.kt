/*
 * An onboarding wizard page that asks for a value typed on the keyboard, optionally paired with a
 * unit, and produces both as a pair. The edit text is parsed by the KeyboardValidator, an optional
 * unit label opens a picker dialog when several units exist, and an optional suggestion strip
 * offers candidate values for the current unit. The init block lays everything out above the
 * keyboard, and navigation hooks focus the input on arrival and hide the keyboard on leaving.
 */
package fr.evralix.app.ui.screens.onboarding

import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.SuggestionPageId
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.app.ui.views.ProgressWizard
import fr.evralix.applib.EMPTY_LAYOUT
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.Layout
import fr.evralix.applib.Text
import fr.evralix.applib.intrinsicWidth
import fr.evralix.applib.invalid
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.EditText
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.constant2
import fr.evralix.stdlib.obs.Var
import kotlin.math.max

open class KeyboardWizardOBPage<T : Any, U>(
	wizard: ProgressWizard,
	question: String,
	private val initial: Pair<T?, U?>,
	private val validation: KeyboardValidator<T>,
	private val stringify: (T, U) -> String,
	private val editWidth: Float = wizard.deps.display.width * 0.8f,
	// Warning: initial.second cannot be null if units is empty
	private val units: List<Named<U>> = listOf(),
	// The page id (for analytics) and the suggested values for the selected unit
	private val suggestions: Pair<SuggestionPageId?, (U) -> List<T>>? = null,
	placeholder: String = "",
	private val validate: (T, U) -> Unit = constant2(Unit),
) : BaseOBPage<Pair<T, U>>(wizard, question) {

	override val contentLayout = EMPTY_LAYOUT

	/**
	 * The keyboard's done or next action runs the next button's callbacks, so it behaves like
	 * tapping next, and maxLength is the upper bound of the validator's length range.
	 */
	@JvmField
	val input = vf.editText(
		initialText = if(initial.first != null && initial.second != null) stringify(initial.first!!, initial.second!!) else "",
		font = constant(font),
		type = validation.inputType,
		maxLength = validation.length.last,
		action = EditText.Action(
			if (wizard.isLastPage) EditText.ActionType.done else EditText.ActionType.next,
			{ nextButton.runOnclickCallbacks() }
		),
		hintText = constant(Text(placeholder, fonts.editTextHint)),
	)

	/**
	 * Held in a Var, so the unit label text and the bound suggestion list recompute whenever it
	 * changes.
	 */
	protected var selectedUnit by Var(initial.second ?: units.first().value)

	private val unitView = if (units.isEmpty()) null else
		vf.label().text { Text(getDisplayName(selectedUnit), font) }
		.onClick {
			// The unit picker only opens when there is more than one unit to choose from
			unitUnderline?.let {
				vf.showCardDialog(Dialog.CancelMode.onBackOrTouchOutside) { dismiss ->
					val list = vf.selectionListOfTexts(constant(units), setOfNotNull(units.find { it.value == selectedUnit }), {
						selectedUnit = it.value
						dismiss()
					}, textFor = Named<U>::name)
					Layout {
						list.at {
							fillParent(vf.maxDialogContentWidth)
						}
					}
				}
			}
		}

	/**
	 * Its presence also serves as the flag that enables the picker in unitView's click handler,
	 * which only runs after construction has finished.
	 */
	private val unitUnderline = if (units.size <= 1) null else vf.itemLineUnderline(underlineStyle)

	/**
	 * Width of the widest unit name, but never less than 20dp; names measuring 30dp and 45dp give
	 * 45dp.
	 */
	private val unitWidth =
		if (unitView == null) 0f
		else units.fold(20 * PX.pixelsPerDP) { acc, unit -> max(acc, Text(unit.name, font).intrinsicWidth) }

	private val suggestionView = if (suggestions == null) null else vf.keyboardSuggestions(
		Var.bind {
			// Suggestions and labels are rebuilt whenever selectedUnit changes, and a tapped label
			// becomes the input text.
			suggestions.second(selectedUnit).map { Named(stringify(it, selectedUnit), it) }
		},
		onClick = {
			input.text = it.name
			suggestions.first?.let { id -> KwitAppAnalytics.instance.logSuggestionTapped(id) }
		}
	)

	init {
		realView.layout = Layout {
			questionView.at {
				top = ClearTheme.defaultMargin
				hmargin = ClearTheme.largeMargin
			}
			input {
				top += ClearTheme.largeMargin
				// With xmax 400, editWidth 320 and unitWidth 40, left is 20, so the input spans 20
				// to 340 and the unit label follows after smallMargin.
				width = editWidth
				// Centers the input and the unit label together
				left = (xmax!! - (width + unitWidth)) / 2
			}
			unitView?.at {
				left = input.right + ClearTheme.smallMargin
				width = unitWidth
				centerY = input.centerY
			}
			underline {
				top = input.bottom + ClearTheme.underlineMargin
				left = input.left
				right = input.right
			}
			unitUnderline?.invoke {
				left = unitView!!.left
				right = unitView.right
				// Shares the main underline's top so both underlines form one line.
				top = underline.top
			}
			suggestionView?.invoke {
				bottom = keyboardTop
				width = xmax!!
			}
			nextButton {
				// The next button sits on the suggestion strip when one exists, otherwise directly
				// on the keyboard.
				bottom = suggestionView?.top ?: keyboardTop
			}
		}

		// Hooks are stored under the "KB" key, so assigning the same key again replaces them.
		afterNavigateTo["KB"] = {
			suggestions?.first?.let { KwitAppAnalytics.instance.logPageWithSuggestionsDislayed(it) }
			input.requestFocus()
		}
		beforeNavigateAway["KB"] = { display.hideKeyboard() }
	}

	override val validValue: Pair<T, U> get() {
		// A text the validator rejects is passed to invalid with the input view, and no pair is
		// built from it.
		val value = validation.getValidValue(input.text) ?: invalid(input)
		// The extra validate callback sees the parsed value with the current unit before the pair
		// is returned.
		validate(value, selectedUnit)
		return value to selectedUnit
	}

	/**
	 * Returns an empty string when the unit is not among the listed units, including when units is
	 * empty.
	 */
	private fun getDisplayName(unit: U) = units.find { it.value == unit }?.name ?: ""

	companion object {
		@JvmField
		val numberWidth = 200 * PX.pixelsPerDP
	}
}
