/*
 * A wizard page that pairs a text input with a clickable unit label to its right. The unit list,
 * the unit-to-text function and the selected unit are observable vars, and the label's text is
 * bound to them. Tapping the label opens a selection dialog only when more than one unit exists.
 * Picking a suggestion also sets the unit from that suggestion's value.
 */
package fr.evralix.app.ui.screens.reusable

import fr.evralix.app.ui.KwitUiDeps
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KeyboardValidator
import fr.evralix.applib.Text
import fr.evralix.applib.intrinsicWidth
import fr.evralix.applib.onClick
import fr.evralix.applib.views.Dialog
import fr.evralix.applib.views.DrawingView
import fr.evralix.applib.views.Label
import fr.evralix.applib.views.LayoutView
import fr.evralix.stdlib.Named
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.obs.observe
import fr.evralix.stdlib.structures.Try

/** A [BaseTextFieldPage] where there may be units to choose from, depending on [units]. */
open class TextFieldAndUnitWizardPage<T, V: Any, U>(
   deps: KwitUiDeps,
   validator: KeyboardValidator<V>,
   private val getUnit: (T) -> U,
   initialUnit: U,
) : BaseTextFieldPage<T, V>(deps, validator) {
   val units: Var<List<Named<U>>> = Var(emptyList())
   /**
    * The default shows the name of the matching entry in units, and blank text when the unit is
    * not listed.
    */
   var unitToString: Var<(U) -> String> = Var<(U) -> String>({ u -> units.get().firstOrNull { it.value == u }?.name ?: "" })
   val selectedUnit: Var<U> = Var(initialUnit)
   init { validValue.bind { throw IllegalStateException() } }

   /**
    * Recomputed whenever units changes; with zero or one unit the label ignores clicks and gets no
    * underline.
    */
   val isUnitEditable: Var<Boolean> = Var.bind { units.get().size > 1 }

   private val unitUnderline: DrawingView by lazy { vf.itemLineUnderline(underlineStyle) }

   // Wide enough for the longest unit name, with a minimum of 20dp
   private val unitWidth: Float by observe {
      val rem = 20 * PX.pixelsPerDP
      // For example, names measuring 12dp and 30dp give 30dp, while a single 12dp name gives the
      // 20dp minimum.
      units.get().maxOf { Text(it.name, input.font).intrinsicWidth }.let { Math.max(rem, it) }
   }
   private val unitView: Label by lazy {
      vf.label()
         .text { Text(unitToString.get()(selectedUnit.get()), input.font) }
         .onClick {
            // The dialog lists every unit with the current one preselected; choosing assigns
            // selectedUnit before dismissing, so the bound label text updates.
            if (isUnitEditable.get()) vf.showCardDialog(Dialog.CancelMode.onBackOrTouchOutside) { dismiss ->
               val selectionList = vf.selectionListOfTexts(
                     constant(units.get()),
                     setOfNotNull(units.get().firstOrNull { it.value == selectedUnit.get() }),
                     { selectedUnit.remAssign(it.value); dismiss() },
                     textFor = Named<U>::name
               )
               ({ selectionList.at { fillParent(vf.maxDialogContentWidth) } })
            }
         }
   }
   override val content: LayoutView = super.content.apply {
      val existingLayout = layout
      // The parent's layout runs first so that input and underline have their sizes before they
      // are shifted.
      layout = {
         existingLayout(this)
         // Center the input field and the unit view inside of it
         input.changeX((xmax!! - (input.width + unitWidth)) / 2.0f)
         underline.changeX(input.left)
         unitView.at {
            left = input.right + ClearTheme.smallMargin
            width = unitWidth
            centerY = input.centerY
         }
         if (isUnitEditable.get()) unitUnderline.at {
            top = input.bottom + ClearTheme.underlineMargin
            left = unitView.left
            right = unitView.right
         }
      }
   }

   override fun suggestionSelected(suggestion: Named<T>) {
      super.suggestionSelected(suggestion)
      // Runs after the parent has handled the suggestion, so the unit follows the suggested value.
      selectedUnit.remAssign(getUnit(suggestion.value))
   }

}
