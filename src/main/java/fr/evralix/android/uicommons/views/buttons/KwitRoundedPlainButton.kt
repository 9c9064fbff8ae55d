/*
 * Draws a rounded clickable row with an optional icon and title, at a fixed height and optionally
 * full width. The enabled flag picks the animated background, the content colour, whether the
 * border is drawn and which callback a tap runs. Click and shadow come before background, border
 * and padding in the modifier chain, and size changes animate.
 */
package fr.evralix.android.uicommons.views.buttons

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding

/**
 * Height given to every KwitRoundedPlainButton row; no parameter of the button overrides it.
 */
val buttonDefaultHeight = 42.dp

@Composable
fun KwitRoundedPlainButton(
	title: String,
	modifier: Modifier = Modifier,
	backgroundColor: Color = KwitColors.primaryGreen,
	borderColor: Color? = null,
	borderWidth: Dp = 2.dp,
	contentColor: Color = KwitColors.primaryWhite,
	hasShadow:Boolean = true,
	icon: Int? = null,
	iconSize: Dp? = null,
	tintIcon: Boolean = false,
	fillWidth: Boolean = false,
	iconOnly: Boolean = false,
	extraColor: Color = KwitColors.primaryWhite,
	cornerRadius: Dp = 50.dp,
	enabled: Boolean = true,
	disabledAction: (suspend () -> Unit)? = null,
	action: suspend () -> Unit
) {
	val shape = RoundedCornerShape(cornerRadius)

	// Animating the colour means flipping enabled fades between the given background and the
	// deactivated one instead of jumping.
	val color by animateColorAsState(if (enabled) backgroundColor else KwitColors.deactivatedButtonBackgroundAdaptive.current)


	// Because onClick comes before padding, the tappable area includes the 30 dp horizontal
	// padding.
	Row(
		modifier = modifier
			.height(buttonDefaultHeight)
			.run { if (fillWidth) fillMaxWidth() else this }
			.onClick(indication = ScaleIndication) {
				// A disabled button still reacts to taps through its optional disabledAction
				if (enabled) action() else disabledAction?.invoke()
			}
			.run { if (hasShadow) shadow(4.dp, shape) else this }
			.background(color, shape)
			.run {
				// The border is drawn only while enabled, so a disabled button with borderColor
				// set shows no border.
				if (borderColor != null && enabled) border(BorderStroke(borderWidth, borderColor), shape) else this
			}
			.padding(horizontal = 30.dp)
			.animateContentSize(),
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.spacedBy(16.dp, if (icon == null) Alignment.CenterHorizontally else Alignment.Start)
	) {
		// With iconOnly true and icon null this block is skipped, leaving an empty padded row.
		if (!iconOnly || icon != null) {
			// Shadowing the parameter makes the icon tint and the text switch to the deactivated
			// colour together.
			val contentColor = if (enabled) contentColor else KwitColors.deactivatedButtonTextAdaptive.current
			if (icon != null) {
				// Height falls back to 20 dp, and Fit keeps the image's proportions inside it;
				// tinting happens only when tintIcon is set.
				Image(icon, modifier = Modifier.height(iconSize ?: 20.dp), contentScale = ContentScale.Fit, colorFilter =  if (tintIcon) ColorFilter.tint(contentColor) else null)
			}
			// The title is dropped when blank or when iconOnly is true, even if an icon is shown.
			if (title.isNotBlank() && !iconOnly) {
				Text(title, style = KwitFont.emphasizedContent.font, textColor = contentColor, textAlign = TextAlign.Center, maxLines = 2, minLines = 0)
			}
		}
	}
}
