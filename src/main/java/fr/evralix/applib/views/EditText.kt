/*
 * Declares an editable text view whose default helpers turn the current text into a typed or
 * validated value. On failure they return null and can shake the view.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.TouchEvent
import fr.evralix.applib.shake
import fr.evralix.stdlib.Size2D
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.obs.Obs
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.obs.StateVar
import fr.evralix.stdlib.obs.observe

interface EditText : KView {
	var text: String
	fun onTextChange(f: (String)->Unit): EditText {
		observe { text }.onChange(f)
		return this
	}

	/**
	 * Any exception from convert, or a null result, gives null. For example, converting "abc" with
	 * toInt returns null, and the view shakes only when shake is true.
	 */
	fun <T> getConvertedValue(shake: Boolean = false, convert: (String)->T): T? =
		try { convert(text) } catch (e: Throwable) { null }.also { if (it == null && shake) shake() }

	fun getValidValue(shake: Boolean = false, test: (String)->Boolean): String? =
		getConvertedValue(shake) { if (!test(it)) null else it }

	var isEditable: Boolean

	class Action(@JvmField val type: ActionType, @JvmField val run: suspend ()->Unit)
	var action: Action?

	fun requestFocus()

	fun abandonFocus()

	val baseline: Float

	val font: Font

	enum class ActionType { done, next }
}
