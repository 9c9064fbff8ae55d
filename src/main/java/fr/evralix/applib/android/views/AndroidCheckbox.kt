/*
 * Wraps an AppCompatCheckBox and keeps its checked state tied to a Var<Boolean> in both
 * directions. If a colour is given, that colour tints the box in both the checked and unchecked
 * states.
 */
package fr.evralix.applib.android.views

import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.AndroidKView
import fr.evralix.applib.views.Checkbox
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Var

class AndroidCheckbox(display: AndroidDisplay, color: Color?, override val isChecked: Var<Boolean>, private val view: AppCompatCheckBox = AppCompatCheckBox(display.activity)): AndroidKView(display, view), Checkbox {
   init {
      // Changes to the Var are pushed into the widget, and user toggles are written back through
      // the Var's %= operator.
      isChecked.onChange { checked -> this.view.isChecked = checked }
      this.view.setOnCheckedChangeListener { _, checked -> isChecked %= checked }
      if (color != null) {
         CompoundButtonCompat.setButtonTintList(view, ColorStateList(arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_checked),
         ), intArrayOf(color.argb, color.argb)))
      }
   }
}
