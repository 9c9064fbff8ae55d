/*
 * Builds a paged form screen from a FormPagerNavigator, with a top bar for progress, back action
 * and page counter, an optional header, and an animated pager that shows the content for the
 * current page key. FormPagerView owns the shared state, which is the navigation direction and the
 * target header height, and hands it to TopBar and Pager. Both of those change pages through
 * navigate. A forward move is asked for by writing a page key into navigator.nextPage, which Pager
 * watches; a backward move comes from the top bar's back action through navigator.pageBefore.
 */
package fr.evralix.android.uicommons.forms

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.modifiers.ToastManager
import fr.evralix.android.uicontrols.progressview.KwitBarProgressView
import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.Display
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.stdlib.todo

/**
 * Accent colour for the progress bar. It is read from the composition, so a caller can override it
 * with a provider.
 */
val localFormPageAccentColor = compositionLocalOf { KwitColors.primaryGreen }
/**
 * Called by the back action when there is no earlier page and no backButtonAction is given; the
 * default does nothing.
 */
val localDismiss = compositionLocalOf<() -> Unit> { {} }

@Composable
fun FormPagerView(
	placeholder: @Composable (String) -> Unit = {},
	content: @Composable (String) -> Unit,
	shouldDisplayPageCounter: Boolean = true,
	shouldDisplayTopAnimation: Boolean = false,
	shouldDisplayProgressView: Boolean = true,
	shouldDisplayBackButtonOnFirstPage: Boolean = true,
	navigator: FormPagerNavigator,
	backButtonAction: (() -> Unit)? = null,
	image: Int? = null,
) {
	// Base header size, a fifth of the screen width: a 400dp wide screen gives 80dp. It is the
	// header's width, and the height it returns to when a page shows the header.
	val defaultAnimationHeight = (LocalConfiguration.current.screenWidthDp.dp * 0.2f)
	val direction = remember { mutableStateOf(FormPagerNavigatorDirection.forward) }
	// Animates the progress value between page indexes, so moving from page 2 to 3 goes smoothly
	// from 2f to 3f.
	val progress = animateFloatAsState(navigator.currentPageIndex.toFloat(), label = "FormProgress")
	// Target header height, which navigate sets to 0dp or to the default; currentAnimationHeight
	// animates toward it, so the header collapses or grows instead of jumping.
	val animationHeight = remember { mutableStateOf(defaultAnimationHeight) }
	val currentAnimationHeight = animateDpAsState(animationHeight.value, label = "CurrentAnimationHeight")
	val dismiss = localDismiss.current
	val accentColor = localFormPageAccentColor.current
	val keyboardController = LocalSoftwareKeyboardController.current
	val remYouAboutToApply = todo(true)
	Column(modifier = Modifier.safeDrawingPadding(), verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
		TopBar(
			progress = progress,
			accentColor = accentColor,
			keyboardController = keyboardController,
			shouldDisplayProgressView = shouldDisplayProgressView,
			shouldDisplayBackButtonOnFirstPage = shouldDisplayBackButtonOnFirstPage,
			shouldDisplayPageCounter = shouldDisplayPageCounter,
			backButtonAction = backButtonAction,
			navigator = navigator,
			shouldDisplayTopAnimation = shouldDisplayTopAnimation,
			dismiss = dismiss,
			defaultAnimationHeight = defaultAnimationHeight,
			directionState = direction,
			animationHeight = animationHeight,
		)
		when {
			// The branches are tried in order, so the animation wins over image when both are set.
			// Either header also needs remYouAboutToApply to be true; otherwise the placeholder
			// gets the current page key.
			shouldDisplayTopAnimation && remYouAboutToApply -> {
				val composition = com.airbnb.lottie.compose.rememberLottieComposition(LottieCompositionSpec.Asset("miniAvatar.json"))
				LottieAnimation(composition = composition.value, modifier = Modifier.size(defaultAnimationHeight, currentAnimationHeight.value), iterations = LottieConstants.IterateForever)
			}

			image != null && remYouAboutToApply -> Image(image, modifier = Modifier.size(defaultAnimationHeight))
			else -> placeholder(navigator.currentPage)
		}
		Pager(navigator, content, keyboardController, shouldDisplayTopAnimation, defaultAnimationHeight, direction, animationHeight)
	}
	// Runs once after the first composition and clears the app's forcedTheme; instance!! throws if
	// no instance is set.
	LaunchedEffect(Unit) {
		KwitAppMinimal.instance!!.forcedTheme = null
	}
}

/**
 * A null page is ignored, which lets Pager reset nextPage to null without causing a move. Forward
 * appends page to pagesHistory and backward drops the last entry: with history [a, b], a forward
 * move to c gives [a, b, c], and a backward move gives [a].
 */
private fun navigate(
	controller: SoftwareKeyboardController?,
	navigator: FormPagerNavigator,
	shouldDisplayTopAnimation: Boolean,
	defaultAnimationHeight: Dp,
	directionState: MutableState<FormPagerNavigatorDirection>,
	animationHeight: MutableState<Dp>,
	direction: FormPagerNavigatorDirection,
	page: String?,
) {
	if (page == null) return
	controller?.hide()
	directionState.value = direction
	navigator.pagesHistory = when (directionState.value) {
		FormPagerNavigatorDirection.forward -> navigator.pagesHistory + page
		FormPagerNavigatorDirection.backward -> navigator.pagesHistory.dropLast(1)
	}
	navigator.currentPage = page
	navigator.currentPage
	// The target header height changes only while the top animation is shown; otherwise
	// animationHeight keeps its last value.
	if (!shouldDisplayTopAnimation) return
	animationHeight.value = when {
		navigator.shouldNotDisplayAnimatedHeader(navigator.currentPage) -> 0.dp
		else -> defaultAnimationHeight
	}
}

@Composable
private fun TopBar(
	shouldDisplayProgressView: Boolean,
	progress: State<Float>,
	accentColor: Color,
	keyboardController: SoftwareKeyboardController?,
	backButtonAction: (() -> Unit)?,
	dismiss: () -> Unit,
	shouldDisplayTopAnimation: Boolean,
	defaultAnimationHeight: Dp,
	navigator: FormPagerNavigator,
	shouldDisplayBackButtonOnFirstPage: Boolean,
	directionState: MutableState<FormPagerNavigatorDirection>,
	animationHeight: MutableState<Dp>,
	shouldDisplayPageCounter: Boolean,
) = Box(contentAlignment = Alignment.TopCenter) {
	// The bar value is drawn against pages.size, for example 2f out of 5.
	if (shouldDisplayProgressView) KwitBarProgressView(Modifier.fillMaxWidth(), accentColor, value = progress.value, total = navigator.pages.size)
	// The flag passed here is false when shouldDisplayBackButtonOnFirstPage is set or the history
	// holds more than one page. It is true only on the first page when that option is off.
	KwitNavigationView(!(shouldDisplayBackButtonOnFirstPage || navigator.pagesHistory.size > 1)) {
		// The back target is the page before the current one in the navigator, not the last
		// history entry.
		val lastPage = navigator.pageBefore(navigator.currentPage)
		when (lastPage) {
			// With no earlier page, backButtonAction is used if given, otherwise the dismiss from
			// localDismiss.
			null -> backButtonAction?.invoke() ?: dismiss()
			else -> navigate(keyboardController, navigator, shouldDisplayTopAnimation, defaultAnimationHeight, directionState, animationHeight, FormPagerNavigatorDirection.backward, lastPage)
		}
	}
	// Shows the 1-based index, for example "2 / 5" on the second of five pages.
	if (shouldDisplayPageCounter) Text(text = "${navigator.currentPageIndex} / ${navigator.pages.size}", color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.content.font)
}

@Composable
private fun Pager(
	navigator: FormPagerNavigator,
	content: @Composable (String) -> Unit,
	keyboardController: SoftwareKeyboardController?,
	shouldDisplayTopAnimation: Boolean,
	defaultAnimationHeight: Dp,
	directionState: MutableState<FormPagerNavigatorDirection>,
	animationHeight: MutableState<Dp>,
) {
	// currentPageIndex is 1-based: the lookup below reads pages[it - 1], so index 1 shows
	// pages[0].
	val offset = navigator.currentPageIndex
	// A higher target index slides content toward Start, as for a forward move, and a lower or
	// equal one slides toward End. using null sets no size transform.
	AnimatedContent(targetState = offset, modifier = Modifier.fillMaxSize(), label = "FormPagerView", transitionSpec = {
		if (targetState > initialState) (slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start) togetherWith slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start)) using null
		else (slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End) togetherWith slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End)) using null
	}) {
		val key = navigator.pages[it - 1]
		content(key)
	}
	// Ignores the first launch, then navigates forward each time nextPage changes
	val destination = navigator.nextPage
	// Remembered across recompositions, so only the effect's very first run is skipped and the
	// value nextPage holds at composition does not trigger a move.
	val isFirstLaunch = remember { mutableStateOf(true) }
	LaunchedEffect(destination.value) {
		if (isFirstLaunch.value) isFirstLaunch.value = false
		else {
			val nextPageObs = destination.value
			// Hides the keyboard and any toast before the forward move.
			Display.instance!!.hideKeyboard()
			ToastManager.hideToast()
			navigate(keyboardController, navigator, shouldDisplayTopAnimation, defaultAnimationHeight, directionState, animationHeight, FormPagerNavigatorDirection.forward, nextPageObs)
			// Setting nextPage back to null lets the same key trigger a move again later. The
			// effect then reruns with null, which navigate ignores.
			navigator.nextPage.value = null
		}
	}
}
