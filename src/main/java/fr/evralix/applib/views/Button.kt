/*
 * Describes a button view as a set of observable OwnedVar properties for its label, font, colours,
 * background, border, padding and icon. Getters derive the current text colour from isEnabled.
 * Style gathers a whole look in one value, and style() binds each property to a lambda that reads
 * a style provider. Extension functions add click behaviour: running a Finisher, a press scale
 * animation, and enabling a button only while a value can be validated.
 */
package fr.evralix.applib.views

import fr.evralix.applib.Font
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.ShadowStyle
import fr.evralix.applib.Text
import fr.evralix.applib.ValidationException
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.onClick
import fr.evralix.applib.shake
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color
import fr.evralix.stdlib.datatypes.Fill
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.extensions.launchMain
import fr.evralix.stdlib.ms
import fr.evralix.stdlib.obs.OwnedVar
import fr.evralix.stdlib.ui.HGravity

interface Button: KView {
	/**
	 * The handler is registered under the key "button" and checks isClickable when the click
	 * happens, not when it is registered. A null callback registers nothing and returns the button
	 * unchanged.
	 */
	fun onClick(callback: (suspend () -> Unit)?): Button = if (callback != null) onClick("button") {
		if (isClickable.get()) callback()
	} else this

	val  isEnabled: OwnedVar<Button, Boolean>
	val  isClickable: OwnedVar<Button, Boolean>

	// Custom text modifiers
	val label: OwnedVar<Button,String?>
	/**
	 * An unset label gives empty text, and font()!! throws if no font is set.
	 */
	val defaultText: Text get() = Text(label() ?: "", font()!!.tinted(currentTextTint))
	/**
	 * For example, button("OK") sets the label to "OK".
	 */
	operator fun invoke(text: String): Button = label(text)
	val text: OwnedVar<Button,Text?>
	val font: OwnedVar<Button,Font?>

	// Background Modifiers
	val enabledBackground: OwnedVar<Button,Fill>
	val disabledBackground: OwnedVar<Button,Fill>
	val shadow: OwnedVar<Button,ShadowStyle?>

	// Border Modifiers
	val borderStyle: OwnedVar<Button,LineStyle>
	val cornerRadius: OwnedVar<Button,Float>

	// Color Modifiers
	val enabledTextColor: OwnedVar<Button,Color?>
	val disabledTextColor: OwnedVar<Button,Color?>
	/**
	 * This can be null when the colour for the current state is unset.
	 */
	val currentTextTint: Color? get() = (if (isEnabled()) enabledTextColor else disabledTextColor).get()
	/**
	 * A null tint falls back to the font's own colour.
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

	/**
	 * A button's look in one value. When disabled, the background turns to
	 * [foreColorWhenMixedWithColor] and the text to [foreColorWhenDisabled]; a null one keeps the
	 * enabled colour. [borderWidth] draws an outline in the text colour.
	 */
	data class Style(
		val font: Font,
		val background: Color = Color.transparent,
		val foreColorWhenMixedWithColor: Color? = null,
		val foreColorWhenDisabled: Color? = null,
		val cornerRadius: Float = 0f,
		val hPadding: Float = 0f,
		val vPadding: Float = 0f,
		val height: Float? = null,
		val shadow: ShadowStyle? = null,
		val textAlignment: HGravity = HGravity.HCENTER,
		val borderWidth: Float = 0f,
	) {
		val horizontalPadding: Float get() = hPadding
		/** The same style with its background in [color]; a null color keeps it. */
		fun tinted(color: Color?) = if (color == null) this else copy(background = color)
	}

	/** Binds every value of this button to the style read from [style]. */
	fun style(style: () -> Style): Button = apply {
		font.bind { style().font }
		enabledBackground.bind { style().background }
		// For example, Style(font, background = red) with no foreColorWhenMixedWithColor keeps red
		// when disabled.
		disabledBackground.bind { style().let { it.foreColorWhenMixedWithColor ?: it.background } }
		// A null foreColorWhenDisabled makes the disabled tint null, so currentTextColor falls
		// back to the font colour.
		disabledTextColor.bind { style().foreColorWhenDisabled }
		cornerRadius.bind { style().cornerRadius }
		horizontalPadding.bind { style().hPadding }
		verticalPadding.bind { style().vPadding }
		shadow.bind { style().shadow }
		textGravity.bind { style().textAlignment }
		// For example, borderWidth 2f gives LineStyle(2f, font.color), and 0f or less gives
		// LineStyle.NONE.
		borderStyle.bind { style().let { if (it.borderWidth > 0f) LineStyle(it.borderWidth, it.font.color) else LineStyle.NONE } }
	}
}

/**
 * This goes through Button.onClick, so the finisher only runs while isClickable is true.
 */
fun Button.onClickFinish(finisher: Finisher<Unit>): Button = onClick { finisher.finish() }

fun <V : KView> V.addButtonAnimation(): V = onClick("buttonAnim") {
    // The animation's own "buttonAnim" entry counts as one callback, so the press effect needs at
    // least one other handler.
    if (onClickCallbacks.values.size > 1) {
        val viewAnimator = animator
        viewAnimator.launchMain {
            // Large buttons get a deeper press effect
            val f = if (PX.pixelsPerDP.let { currentWidth > 100 * it } && currentHeight > 55 * PX.pixelsPerDP) .95f else .97f
            // join() waits for the 60 ms shrink to finish before the scale returns to 1 over
            // another 60 ms.
            viewAnimator.animate(this@addButtonAnimation::scale, 60.ms, 1f, f).join()
            viewAnimator.animate(this@addButtonAnimation::scale, 60.ms, to = 1f)
        }
    }
}

fun <T> Button.validating(getValidValue: () -> T, onClickValid: suspend (T) -> Unit) = apply {
    isClickable %= true
    // The button is enabled only while getValidValue runs without throwing, and it is called again
    // on each evaluation.
    isEnabled.bind {
        try {
            getValidValue()
            true
        } catch (e: Exception) {
            false
        }
    }
    onClick {
        // The value is computed again at click time, so onClickValid gets a fresh value and not
        // the one that enabled the button.
        val validValue = try {
            getValidValue()
        } catch (e: Exception) {
            // Only a ValidationException shakes its source, if it has one; other exceptions just
            // end the click quietly.
            if (e is ValidationException) e.source?.shake()
            return@onClick
        }
        onClickValid(validValue)
    }
}
