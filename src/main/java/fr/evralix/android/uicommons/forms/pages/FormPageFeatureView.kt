/*
 * Lays out a form page with a full-size screenshot image under a rounded bottom sheet that holds a
 * header, a body text and a submit button. Both layers go through InitialAnimate with vertical
 * slide-ins, the sheet delayed 300 ms and the image 600 ms, so the sheet starts moving first; both
 * are gated by shouldAnimateOnFirstAppear. The accent color comes from the form's composition
 * local, and a launched effect passes the page's appearance on to the caller.
 */
package fr.evralix.android.uicommons.forms.pages

import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.localized
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.forms.localFormPageAccentColor
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.InitialAnimate
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding

@Composable fun FormPageFeatureView(
	header: String,
	text: String,
	screenshotName: Int,
	submitText: String? = null,
	shouldAnimateOnFirstAppear: Boolean,
	onAppearIfCurrentPage: (() -> Unit)? = null,
	submitAction: () -> Unit
) {
	// Read once so the header and the button share the same accent color.
	val accentColor = localFormPageAccentColor.current
	Box {
		InitialAnimate(slideInVertically(tween(delayMillis = 600)), Modifier.fillMaxSize().align(Alignment.TopCenter), shouldAnimateOnFirstAppear) {
			Image(screenshotName)
		}
		// safeDrawingPadding keeps the sheet clear of system bars and cutouts, while the image
		// layer fills the whole box.
		InitialAnimate(slideInVertically(tween(delayMillis = 300)), Modifier.fillMaxSize().safeDrawingPadding(), shouldAnimateOnFirstAppear) {
			// Bottom sheet with rounded top corners holding the texts and the submit button
			Column(
				Modifier.fillMaxWidth().padding(top = 24.dp).align(Alignment.BottomCenter)
					.kwitShadow(shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
					.clip(RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp))
					.backgroundKwitBackgroundView(),
				verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				Text(header, Modifier.fillMaxWidth().padding(bottom = 16.dp), font = KwitFont.emphasizedImportantContent.font, color = accentColor, align = TextAlign.Center)
				// Capped at four lines so long text cannot grow the sheet without limit.
				Text(text, Modifier.fillMaxWidth().padding(bottom = 20.dp), font = KwitFont.content.font, color = KwitColors.primaryMediumGrayAdaptive.current, align = TextAlign.Center, maxLines = 4)
				// A null submitText falls back to the localized buttonContinue string resource.
				KwitRoundedPlainButton(submitText ?: R.string.buttonContinue.localized, Modifier.padding(bottom = defaultPadding), accentColor, action = submitAction)
			}
		}
		// Keyed on Unit, so it runs each time the view enters composition and not on
		// recompositions; a null callback does nothing.
		LaunchedEffect(Unit) { onAppearIfCurrentPage?.invoke() }
	}
}
