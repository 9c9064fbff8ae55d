/*
 * Draws a tappable, tinted drawable icon at one of the KwitButtonImageSize sizes, with a preview.
 * When deactivated, taps are turned off through onClick's enabled flag and the tint switches to
 * the deactivated background color, so one flag drives both look and behaviour.
 */
package fr.evralix.applib.jetpackcompose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.uicommons.views.buttons.KwitButtonImageSize
import fr.evralix.applib.android.onClick

/**
 * contentDescription is null, so accessibility services get no label for the icon.
 */
@Composable fun KwitImageButton(
			@DrawableRes drawable: Int,
			color: Color=KwitColors.primaryDarkGrayAdaptive.current,
			size: KwitButtonImageSize=KwitButtonImageSize.small,
			deactivated: Boolean=false,
			action: suspend ()->Unit) =
	Icon(
		painter=painterResource(drawable),
		contentDescription=null,
		modifier=Modifier
			.size(size.size)
			.onClick(action=action, enabled=!deactivated),
		tint=if (deactivated) KwitColors.deactivatedButtonBackgroundAdaptive.current else color,
	)

/**
 * Shows the settings icon with the default color and small size and an empty action.
 */
@Preview
@Composable private fun PreviewImageButton()
{
	KwitImageButton(
		drawable=R.drawable.tabbar_item_settings,
		action={},
	)
}
