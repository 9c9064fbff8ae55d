/*
 * Builds text-only buttons through a chain of wrappers that all end in KwitClearGenericButton: the
 * close and back variants supply a localized title, and the main variant supplies the emphasized
 * font. The suspend action passes down unchanged to the tap handler and, when handlesOnBackWithRun
 * is true, to a back handler too.
 */
package fr.evralix.applib.jetpackcompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.modifiers.optionalHeight
import fr.evralix.applib.android.OnBack
import fr.evralix.applib.android.onClick
import fr.evralix.applib.android.runOnClick

/**
 * Box height for every button unless useIntrinsicHeight is set, in which case null is passed to
 * optionalHeight instead.
 */
private val buttonHeight = 42.dp

@Composable fun KwitCloseButton(modifier: Modifier=Modifier, color: Color?=null, handlesOnBackWithRun: Boolean=false, action: suspend ()->Unit) =
	KwitClearMainButton(modifier, getLocalized(R.string.buttonClose), color, handlesOnBackWithRun=handlesOnBackWithRun, action=action)

/**
 * Unlike the close button, this one handles back by default and passes a null font, so its title
 * uses KwitFont.info.font.
 */
@Composable fun KwitBackButton(modifier: Modifier=Modifier, color: Color?=null, handlesOnBackWithRun: Boolean=true, action: suspend ()->Unit) =
	KwitClearButton(modifier, getLocalized(R.string.buttonReturn), color, null, false, handlesOnBackWithRun, action)

@Composable fun KwitClearMainButton(modifier: Modifier=Modifier, title: String, color: Color?=null, font: Font?=KwitFont.emphasizedContent.font,
			handlesOnBackWithRun: Boolean=false, action: suspend ()->Unit) =
	KwitClearButton(modifier, title, color, font, handlesOnBackWithRun=handlesOnBackWithRun, action=action)

@Composable fun KwitClearButton(modifier: Modifier=Modifier, title: String, color: Color?=null, font: Font?=null,
			useIntrinsicHeight: Boolean=false, handlesOnBackWithRun: Boolean=false, action: suspend ()->Unit) =
	KwitClearGenericButton(modifier, title, color, font, useIntrinsicHeight, handlesOnBackWithRun, action)

@Composable fun KwitClearGenericButton(modifier: Modifier=Modifier, title: String, color: Color?=null, font: Font?=null,
		useIntrinsicHeight: Boolean=false, handlesOnBackWithRun: Boolean=false, action: suspend ()->Unit)
{
	Box(modifier
		.optionalHeight(if (useIntrinsicHeight) null else buttonHeight)
		.onClick(action=action),
	) {
		// The title is centred only when the box has the fixed height, and maxLines=1 keeps long
		// titles to one line.
		Text(
			text=title,
			modifier=if (useIntrinsicHeight) Modifier else Modifier.align(Alignment.Center),
			font=font ?: KwitFont.info.font,
			color=color ?: KwitColors.secondaryMediumGrayAdaptive.current,
			maxLines=1,
		)

	}
	// Runs in composition only when the flag is true, handing the same action to runOnClick.
	if (handlesOnBackWithRun) OnBack { runOnClick(action=action) }
}
