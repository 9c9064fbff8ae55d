/*
 * Builds the profile screen as a scrollable stack of a header, a journey section, a compass
 * section and an invite section, all read from one ProfileViewModel. Taps lead out through a
 * nullable NavigationManager to the avatar builder, the reason-to-change form, the settings page
 * and the share sheet, and most of these taps also log an analytics profile action. When the
 * stored avatar filename marks a user with no avatar, the screen opens the avatar builder in
 * forced mode once, as soon as it enters composition. When the manager is null, every navigation
 * step here does nothing.
 */
package fr.evralix.android.features.profile.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.classes.themes.KwitGradient
import fr.evralix.android.enums.ProfileActionType
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.profile.ProfileReasonToChangeFormView
import fr.evralix.android.features.profile.ProfileReasonToChangeFormViewModel
import fr.evralix.android.features.profile.views.avatarbuilder.AvatarBuilderView
import fr.evralix.android.features.profile.views.avatarbuilder.AvatarBuilderViewModel
import fr.evralix.android.features.profile.views.subviews.ProfileAvatarProgressView
import fr.evralix.android.features.profile.views.subviews.ProfileAvatarProgressViewContext
import fr.evralix.android.features.profile.views.subviews.ProfileAvatarProgressViewModel
import fr.evralix.android.features.trophies.model.TrophyData
import fr.evralix.android.features.trophies.model.TrophyRefreshContext
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.extensions.kwitShadow
import fr.evralix.android.uicommons.views.buttons.KwitButtonImageSize
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.android.uicontrols.views.GradientType
import fr.evralix.android.uicontrols.views.backgroundGradient
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.android.onClick
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.KwitActionBlock
import fr.evralix.applib.jetpackcompose.KwitClearButton
import fr.evralix.applib.jetpackcompose.KwitCloseButton
import fr.evralix.applib.jetpackcompose.KwitImageButton
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.adaptiveColor
import fr.evralix.app.ui.screens.main.settings.MainSettingsPage

/**
 * Closes the profile through the manager; with a null manager the safe call makes this a no-op.
 */
fun dismissProfile(navigationManager: NavigationManager?) {
    navigationManager?.dismiss()
}

/**
 * Suspending, so callers must run it from a coroutine; the settings action is logged only after
 * showFullScreen returns, so an exception there skips the log.
 */
suspend fun showProfileSettings(viewModel: ProfileViewModel) {
    MainSettingsPage(viewModel.session).showFullScreen()
    KwitAppAnalytics.instance.logProfileAction(ProfileActionType.settings)
}

/**
 * Square bounds for the level icon in the header row.
 */
private val headerIconSize = DpSize(20.dp, 20.dp)

/**
 * Lays out the fixed navigation bar above a scrollable column, so only the sections scroll and the
 * close and settings buttons stay in view.
 */
@Composable
fun ProfileView(viewModel: ProfileViewModel, navigationManager: NavigationManager?) {
    // Remembered across recompositions so the forced avatar builder cannot open twice while this
    // screen stays composed; it resets if the screen leaves composition and comes back.
    var isFirstTime by remember { mutableStateOf(true) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .backgroundKwitBackgroundView()
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        KwitNavigationView(
            leftContent = {
                KwitCloseButton(
                    action = { dismissProfile(navigationManager) }
                )
            },
            rightContent = {
                KwitImageButton(
                    R.drawable.tabbar_item_settings,
                    KwitColors.primaryLightGray,
                    KwitButtonImageSize.tall,
                    action = { showProfileSettings(viewModel) }
                )
            },
        )

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(defaultPadding),
            verticalArrangement = Arrangement.spacedBy(30.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // Section order here is the on-screen order from top to bottom, each 30 dp apart.
            Header(viewModel,navigationManager)
            JourneySection(viewModel)
            CompassSection(viewModel, navigationManager)
            InviteSection(viewModel.session, navigationManager)
        }
    }

    // Users without an avatar are sent to the avatar builder once
    LaunchedEffect(Unit) {
        // The flag is cleared before navigating, so a later pass through this block cannot open a
        // second builder; passing true opens the builder in forced mode.
        if (isFirstTime && viewModel.model.avatar == "default_none.svg") {
            isFirstTime = false
            openAvatarBuilder(
                true,
                navigationManager,
                viewModel.model
            )
        }
    }
}

/**
 * Shows the tappable avatar with an edit label next to the display name and the level line.
 */
@Composable
private fun Header(viewModel: ProfileViewModel,manager: NavigationManager?) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            Modifier.onClick {
                // A tap opens the builder in non-forced mode, unlike the automatic open in
                // ProfileView, and then logs the avatar action.
                openAvatarBuilder(
                    false,
                    manager,
                    viewModel.model
                )
                KwitAppAnalytics.instance.logProfileAction(ProfileActionType.avatar)
            }
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Created once and kept across recompositions because remember has no keys, so it
                // keeps the session it was first given.
                val avatarViewModel = remember { ProfileAvatarProgressViewModel(ProfileAvatarProgressViewContext.profilePage, viewModel.session) }
                ProfileAvatarProgressView(avatarViewModel)

                Text(
                    getLocalized(R.string.buttonEdit),
                    font = KwitFont.info.font,
                    color = KwitColors.primaryGreen
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // A null display name renders as an empty line rather than failing.
            Text(
                viewModel.model.displayName ?: "",
                font = KwitFont.emphasizedImportantContent.font,
                color = KwitColors.primaryDarkGrayAdaptive.current
            )
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    R.drawable.lvl,
                    modifier = Modifier.size(headerIconSize),
                    colorFilter = ColorFilter.tint(KwitColors.primaryYellow),
                    contentScale = ContentScale.Fit
                )
                // Text comes from getLevelText, which inserts the user level as a whole number.
                Text(
                    viewModel.getLevelText(),
                    font = KwitFont.emphasizedInfo.font,
                    color = KwitColors.primaryMediumGrayAdaptive.current
                )
                Spacer()
            }
        }
    }
}

@Composable
private fun JourneySection(model: ProfileViewModel) {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.Start
    ) {
        SectionHeader(getLocalized(R.string.profileJourneySectionHeader))

        Text(
            model.getJourneyText(),
            color = KwitColors.primaryMediumGrayAdaptive.current,
            font = KwitFont.content.font
        )
    }
}

/**
 * Renders nothing at all when shouldDisplayCompassSection is false.
 */
@Composable
private fun CompassSection(model: ProfileViewModel, manager: NavigationManager?) {
    if (model.shouldDisplayCompassSection) {
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                SectionHeader(getLocalized(R.string.profileCompassSectionHeader))
                Spacer()

                // The edit button appears only when both a reason to change and a landmark are
                // known; tapping it opens the form and then logs the complete action.
                if (model.canEditCompassSection) {
                    KwitClearButton(
                        title = getLocalized(R.string.buttonEdit),
                        color = KwitColors.primaryGreen.adaptiveColor.current,
                        action = { showReasonToChangeForm(manager, model.model)
                            KwitAppAnalytics.instance.logProfileAction(ProfileActionType.complete)
                        }
                    )
                }
            }

            // The else branch is reached only in the maintenance phase while the reason or the
            // landmark is still missing, because shouldDisplayCompassSection is otherwise false
            // here.
            if (model.canEditCompassSection) {
                ReasonToChangeCard(model)
                LandmarkText(model)
            } else{
                CompleteCompassCard(model.model,manager)
            }
        }
    }
}

/**
 * The builder view model is built even when the manager is null; in that case the navigate call is
 * skipped and the model is dropped.
 */
private fun openAvatarBuilder(
    isForced: Boolean,
    navigationManager: NavigationManager?,
    model: AppUserModel
) {
    val viewModel = AvatarBuilderViewModel(
        model,
        navigationManager,
        isForced
    )

    // The view model is created outside the navigation item's lambda, so every composition of the
    // destination reuses the same instance.
    navigationManager?.navigate(
        ComposeNavigationItem {
            AvatarBuilderView(viewModel)
        }
    )
}

/**
 * Same pattern as openAvatarBuilder: one view model per call, shared by the pushed destination,
 * and nothing happens with a null manager.
 */
private fun showReasonToChangeForm(
    navigationManager: NavigationManager?,
    model: AppUserModel
) {
    val viewModel = ProfileReasonToChangeFormViewModel(model, navigationManager)
    val item = ComposeNavigationItem { ProfileReasonToChangeFormView(viewModel) }
    navigationManager?.navigate(item)
}

/**
 * Shown when the compass data is incomplete, inviting the user to fill in the reason-to-change
 * form.
 */
@Composable
private fun CompleteCompassCard(
    model: AppUserModel,
    manager: NavigationManager?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .kwitShadow(shape = RoundedCornerShape(12.dp))
            .backgroundGradient(type = GradientType.second, colors = KwitGradient.cardBackground())
            .padding(top = defaultPadding, bottom = defaultPadding),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.Top),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            R.drawable.profile_compass,
            modifier = Modifier
                .padding(top = 8.dp)
                .size(74.dp)
        )

        Text(
            getLocalized(R.string.profileCompassCompleteCardTitle),
            font = KwitFont.emphasizedContent.font,
            color = KwitColors.primaryMediumGrayAdaptive.current,
            textAlign = TextAlign.Center
        )

        Text(
            getLocalized(R.string.profileCompassCompleteCardText),
            font = KwitFont.content.font,
            color = KwitColors.primaryMediumGrayAdaptive.current,
            textAlign = TextAlign.Center
        )

        // Opens the same form as the edit button but logs no analytics action.
        KwitRoundedPlainButton(
            title = getLocalized(R.string.buttonContinue),
            backgroundColor = KwitColors.primaryGreen,
            action = {
                showReasonToChangeForm(manager, model)
            }
        )
    }
}

/**
 * Green card showing the image and text of the chosen reason to change.
 */
@Composable
private fun ReasonToChangeCard(model: ProfileViewModel) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(10))
            .fillMaxWidth()
            .backgroundGradient(GradientType.second, KwitGradient.green)
            .padding(horizontal = defaultPadding)
            .defaultMinSize(minHeight = 130.dp),
        horizontalArrangement = Arrangement.spacedBy(26.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The non-null assertion throws if no image id is available; this card is composed only on
        // the editable branch, where reasonToChange is non-null.
        Image(
            model.getReasonToChangeImageId()!!,
            modifier = Modifier.size(90.dp)
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {
            // The fixed label is held to one line and the user's reason to at most three, so a
            // long reason is cut off instead of growing the card past its 130 dp minimum height.
            Text(
                getLocalized(R.string.profileReasonToChangeText),
                color = Color.White,
                font = KwitFont.content.font,
                lineMaxCount = 1
            )

            Text(
                model.getReasonToChangeText(),
                color = Color.White,
                font = KwitFont.emphasizedContent.font,
                lineMaxCount = 3
            )
        }
    }
}

@Composable
private fun LandmarkText(model: ProfileViewModel) {
    // Shows the landmark on a green fill at 20% opacity that spans the full width; an unknown
    // landmark shows as empty text.
    Text(
        model.getLandmarkText(),
        color = KwitColors.primaryMediumGrayAdaptive.current,
        font = KwitFont.content.font,
        modifier = Modifier
            .background(KwitColors.primaryGreen.copy(alpha = 0.2f))
            .fillMaxWidth()
            .padding(defaultPadding)
    )
}

/**
 * Action block whose button opens the system share flow with an invite message.
 */
@Composable
private fun InviteSection(session: UiUserSession, manager: NavigationManager?) {
    KwitActionBlock(
        imageId = R.drawable.profile_invite,
        title = getLocalized(R.string.profileInviteFriendCardTitle),
        text = getLocalized(R.string.profileInviteFriendCardText),
        buttonTitle = getLocalized(R.string.buttonInviteFriends),
        actionOnClick = {
            showShareSheet(session,manager)
        }
    )
}

@Composable
private fun SectionHeader(text: String) {
    Text(
        text,
        color = KwitColors.primaryDarkGrayAdaptive.current,
        font = KwitFont.emphasizedContent.font
    )
}

/**
 * The trailing lambda is the callback handed to the share service; in it the share trophy
 * progression is updated first, so the trophy check that follows sees the new count.
 */
private fun showShareSheet(session: UiUserSession,navigationManager: NavigationManager?) {
    session.services.share.share(
        title = getLocalized(R.string.buttonInviteFriends),
        message = getLocalized(R.string.shareQuitWithKwitURL)
    ) {
        TrophyData.shared.sharesProgression.update()

        // If an unlock view is shown, its closing callback pops the back stack through the same
        // nullable manager.
        TrophyData.shared.showTrophyUnlockDetailViewInContextIfNecessary(
            TrophyRefreshContext.friendInvitation, navigationManager
        ) { navigationManager?.popBackStack() }
    }
}
