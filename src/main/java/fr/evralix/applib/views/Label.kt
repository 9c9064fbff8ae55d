@file:JvmName("LabelInvoke")

package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.stdlib.ui.HGravity
import fr.evralix.stdlib.ui.VGravity
import fr.evralix.stdlib.obs.OwnedVar

interface Label: KView {
	val markdownListener: OwnedVar<Label, Markdown.SpannedStringListener?>
	val text: OwnedVar<Label, Text>
	val label: OwnedVar<Label, String?>

	val font: OwnedVar<Label, Font?> // tODO Why is it nullable?
	val multiline: OwnedVar<Label, Boolean>
	val autoshrink: Boolean
	val ellipsize: OwnedVar<Label, Boolean>
	val hGravity: OwnedVar<Label, HGravity>
	val vGravity: OwnedVar<Label, VGravity>

	/**
	 * Each overload returns this label, so calls can be chained.
	 */
	operator fun invoke(font: Font): Label = apply { this.font(font) }
	operator fun invoke(text: Text) = apply { this.text(text) }
	operator fun invoke(value: HGravity) = apply { hGravity(value) }
	operator fun invoke(value: VGravity) = apply { vGravity(value) }
	operator fun invoke(text: String) = apply { label(text) }

	/**
	 * Empty is judged on the styled text, not on the plain label string.
	 */
	val isEmpty: Boolean get() = text().isEmpty()
}

/**
 * Outside the interface, so that inside a layout `label { top = 0f }` places the label rather than
 * setting its text.
 */
operator fun Label.invoke(text: () -> String): Label = apply { label { text() } }
