package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.ui.HGravity

interface Button: KView {
	/**
	 * A null callback registers nothing and returns this button unchanged.
	 */
	fun onClick(callback: (suspend () -> Unit)?): Button = if (callback != null) onClick("button") {
		// Read at each click, so later changes to isClickable apply without re-registering.
		if (isClickable.get()) callback()
	} else this

	val  isEnabled: OwnedVar<Button, Boolean>
	val  isClickable: OwnedVar<Button, Boolean>

	// Custom text modifiers
	val label: OwnedVar<Button,String?>
	/**
	 * Throws if font is unset. A null label renders as empty text.
	 */
	val defaultText: Text get() = Text(label() ?: "", font()!!(currentTextTint))
	operator fun invoke(text: String): Button = label(text)
	val text: OwnedVar<Button,Text?>
	val font: OwnedVar<Button,Font?>

	// Background Modifiers
	val enabledBackground: OwnedVar<Button,Fill>
	val disabledBackground: OwnedVar<Button,Fill>
	val shadow: OwnedVar<Button,ShadowStyle>

	// Border Modifiers
	val borderStyle: OwnedVar<Button,LineStyle>
	val cornerRadius: OwnedVar<Button,Float>

	// Color Modifiers
	val enabledTextColor: OwnedVar<Button,Color?>
	val disabledTextColor: OwnedVar<Button,Color?>
	/**
	 * Picks the colour variable from isEnabled at each read.
	 */
	val currentTextTint: Color? get() = (if (isEnabled()) enabledTextColor else disabledTextColor).get()
	/**
	 * A null tint falls back to the font's colour. Null when both are unset.
	 */
	val currentTextColor: Color? get() = currentTextTint ?: font()?.color

	// Padding Modifiers
	val horizontalPadding: OwnedVar<Button,Float>
	val verticalPadding: OwnedVar<Button,Float>

	// Icon Modifiers
	val icon: OwnedVar<Button,Drawing?>
	val iconHorizontalPadding: OwnedVar<Button,Float>
	val iconGravity: OwnedVar<Button,HGravity>
	val textGravity: OwnedVar<Button,HGravity>
}
