/*
 * Builds the avatar editor screen: a preview above three horizontal pickers for avatar, background
 * colour and accessory, with a choose button pinned at the bottom. Each picker shares a
 * MutableState of the selected item with its row of item views. The screen watches those states
 * and copies each later change into the matching view model field. A failed load replaces the
 * content with an empty state whose action refetches.
 */
package fr.evralix.android.features.profile.views.avatarbuilder

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.profile.views.avatarbuilder.subviews.AvatarBuilderSelectableItem
import fr.evralix.android.features.profile.views.avatarbuilder.subviews.AvatarBuilderSelectableItemView
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.enums.ViewModelLoadingState
import fr.evralix.android.uicommons.views.KwitEmptyStateView
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.RedactionReason
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.WebImage
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.getColor
import fr.evralix.applib.jetpackcompose.redacted

import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.seconds

/**
 * Root of the screen. The Box aligns both children to the bottom, so the button is drawn over the
 * lower part of the scrolling column.
 */
@Composable
fun AvatarBuilderView(viewModel: AvatarBuilderViewModel) {
	Column(
		verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
		horizontalAlignment = Alignment.CenterHorizontally,
		modifier = Modifier.fillMaxSize().backgroundKwitBackgroundView().safeDrawingPadding(),
	) {
		KwitNavigationView(showLeftContent = viewModel.shouldHideBackButton)
		Box(contentAlignment = Alignment.BottomCenter) {
			// Only the failed state replaces the content. While loading, the sections still render
			// and their headers are redacted.
			if (viewModel.state == ViewModelLoadingState.failed) {
				KwitEmptyStateView(action = { viewModel.fetchData() }, modifier = Modifier.fillMaxSize())
			} else {
				Column(verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxHeight().verticalScroll(rememberScrollState())) {
					AvatarPreview(viewModel, modifier = Modifier.padding(bottom = 24.dp))
					AvatarsSection(viewModel)
					BackgroundColorsSection(viewModel)
					AccessoriesSection(viewModel)
				}
				// Steps run in this order: the view model saves, analytics logs the forced-open
				// flag with getAvatar, then the trophy unlock check runs with a close action that
				// pops to the navigation root.
				KwitRoundedPlainButton(title = getLocalized(R.string.buttonChoose), action = { viewModel.saveData(); KwitAppAnalytics.instance.logAvatarSet(viewModel.isForceOpened, viewModel.getAvatar()); TrophyData.shared.showTrophyUnlockDetailViewInContextIfNecessary(TrophyRefreshContext.avatar, navigationManager = viewModel.navigationManager, closeAction = { viewModel.navigationManager?.popToRoot() }) }, modifier = Modifier.padding(bottom = defaultPadding))
			}
		}
		// Each of these three blocks skips its effect's first run, so the selection held on entry
		// is not written back. After that, every change of the selected item copies its value into
		// the view model, and a null selection writes nothing.
		viewModel.selectedAvatarItem.value.let { value ->
			var isFirstLaunch by remember { mutableStateOf(true) }
			LaunchedEffect(key1 = value) {
				if (isFirstLaunch) {
					isFirstLaunch = false
				} else {
					value?.let { viewModel.avatarFilename = it.value }
				}
			}
		}
		viewModel.selectedBackgroundColorItem.value.let { value ->
			var isFirstLaunch by remember { mutableStateOf(true) }
			LaunchedEffect(key1 = value) {
				if (isFirstLaunch) {
					isFirstLaunch = false
				} else {
					// AvatarPreview reads backgroundColor for the fill behind the image.
					value?.let { viewModel.backgroundColor = it.value }
				}
			}
		}
		viewModel.selectedAccessoryItem.value.let { value ->
			var isFirstLaunch by remember { mutableStateOf(true) }
			LaunchedEffect(key1 = value) {
				if (isFirstLaunch) {
					isFirstLaunch = false
				} else {
					value?.let { viewModel.accessoryFilename = it.value }
				}
			}
		}
	}
}

/**
 * Shows the avatar image clipped to a circle of AvatarBuilderView.avatarSize, filled with the
 * colour getColor returns for the view model's background colour string.
 */
@Composable
private fun AvatarPreview(model: AvatarBuilderViewModel, modifier: Modifier) {
	val avatarURL = model.avatarURL
	WebImage(
		modifier.padding(bottom = 24.dp).size(AvatarBuilderView.avatarSize).clip(CircleShape).background(getColor(model.backgroundColor.orEmpty())),
		avatarURL,
	)
}

/**
 * This section, BackgroundColorsSection and AccessoriesSection differ only in their header text,
 * item list and selected-item state passed to ItemPicker.
 */
@Composable
private fun AvatarsSection(model: AvatarBuilderViewModel) {
	Column(verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top), horizontalAlignment = Alignment.Start, modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth()) {
		SectionHeader(model, getLocalized(R.string.avatarBuilderAvatarsSectionHeader))
		ItemPicker(list = model.avatarItems, selectedItem = model.selectedAvatarItem)
	}
}

@Composable
private fun BackgroundColorsSection(model: AvatarBuilderViewModel) {
	Column(verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top), horizontalAlignment = Alignment.Start, modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth()) {
		SectionHeader(model, getLocalized(R.string.avatarBuilderBackgroundsSectionHeader))
		ItemPicker(list = model.backgroundColorItems, selectedItem = model.selectedBackgroundColorItem)
	}
}

@Composable
private fun AccessoriesSection(model: AvatarBuilderViewModel) {
	Column(verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top), horizontalAlignment = Alignment.Start, modifier = Modifier.padding(bottom = 16.dp).fillMaxWidth()) {
		SectionHeader(model, getLocalized(R.string.avatarBuilderAccessoriesSectionHeader))
		ItemPicker(list = model.accessoryItems, selectedItem = model.selectedAccessoryItem)
	}
}

/**
 * The header is redacted as a placeholder while the view model is loading, and shown plainly in
 * any other state.
 */
@Composable
private fun SectionHeader(model: AvatarBuilderViewModel, text: String) {
	Text(text = text, font = KwitFont.emphasizedContent.font, color = KwitColors.primaryDarkGrayAdaptive.current, modifier = Modifier.redacted(reason = if (model.state == ViewModelLoadingState.loading) RedactionReason.loading else null).padding(horizontal = defaultPadding))
}

/**
 * Renders the items in a horizontally scrolling row, and each item view receives the shared
 * selection state. The picker scrolls itself so the selected item sits near the horizontal centre
 * of the screen.
 */
@Composable
private fun ItemPicker(list: ImmutableList<AvatarBuilderSelectableItem>, selectedItem: MutableState<AvatarBuilderSelectableItem?>) {
	val scrollState = rememberScrollState()
	val density = LocalDensity.current
	val dpPx = with(density) { 1.dp.toPx() }
	// Holds the screen width in dp.
	val leftRightPadding = LocalConfiguration.current.screenWidthDp
	// In dp. Adding this to an item's centre x gives a scroll position that brings that centre
	// near the middle of the screen.
	val scrollOffset = 12 - leftRightPadding.toFloat() / 2
	Box(modifier = Modifier.horizontalScroll(scrollState)) {
		Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(horizontal = defaultPadding)) {
			list.forEach { item ->
				AvatarBuilderSelectableItemView(item = item, selectedItem = selectedItem)
			}
		}
		// Keyed on Unit, this runs once while the picker stays composed. After half a second it
		// spring-animates to whatever is selected at that moment.
		LaunchedEffect(key1 = Unit) {
			delay(1.seconds / 2)
			scrollState.scrollToItem(list, scrollOffset, dpPx, selectedItem.value, SpringSpec())
		}
		// The keyed effect skips its first run because the Unit effect above sets the initial
		// position. Later selections wait 0.15 s, then tween for 150 ms. A newer selection cancels
		// a pending scroll, since LaunchedEffect restarts when its key changes.
		var isFirstLaunch by remember { mutableStateOf(true) }
		val item = selectedItem.value
		LaunchedEffect(key1 = item) {
			if (isFirstLaunch) {
				isFirstLaunch = false
				return@LaunchedEffect
			}
			delay(0.15.seconds)
			scrollState.scrollToItem(list, scrollOffset, dpPx, item, TweenSpec(durationMillis = 150))
		}
	}
}

/**
 * Converts the item's index into a pixel scroll target. For example, with a 360 dp screen and
 * index 5: 58 × 5.5 = 319, plus 12 − 180 gives 151 dp, which at 2.75 px per dp rounds to 415 px. A
 * null or absent item has index −1 and so gives a negative target.
 */
private suspend fun ScrollState.scrollToItem(list: ImmutableList<AvatarBuilderSelectableItem>, scrollOffset: Float, dpPx: Float, avatarBuilderSelectableItem: AvatarBuilderSelectableItem?, animationSpec: AnimationSpec<Float>) {
	// Each item takes 58dp; scrollOffset shifts the item's center to the middle of the screen
	val offset: Int = ((58 * (list.indexOf(avatarBuilderSelectableItem) + 0.5f) + scrollOffset) * dpPx).roundToInt()
	// ScrollState keeps its value between zero and its maximum, so a negative or too-large target
	// stops at the row's start or end.
	animateScrollTo(offset, animationSpec)
}
