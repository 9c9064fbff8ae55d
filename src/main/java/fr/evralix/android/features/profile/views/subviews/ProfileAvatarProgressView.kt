/*
 * Draws the user's avatar inside a level-completion ring, with a premium badge when the user is
 * premium and, in the navigation bar, the level number beside it. ProfileAvatarProgressView picks
 * the avatar size from the view model's context and wraps Avatar in a Button. A tap from the
 * navigation bar opens the full profile as a modal. On the profile page the button is disabled and
 * nothing beside the avatar is drawn.
 */
package fr.evralix.android.features.profile.views.subviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import coil.Coil
import coil.compose.AsyncImage
import coil.request.ImageRequest

import fr.evralix.android.KwitApplication
import fr.evralix.android.R
import fr.evralix.android.classes.KwitTabBarNavigation
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.color
import fr.evralix.android.features.profile.views.ProfileView
import fr.evralix.android.features.profile.views.ProfileViewModel
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.scaleEffect
import fr.evralix.android.uicontrols.progressview.circularProgressView
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.applib.android.ComposeNavigationItem
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Button
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.adaptiveColor

@Composable
private fun Avatar(model: ProfileAvatarProgressViewModel, avatarSize: DpSize) {
    // The placeholder drawable shows until avatarURL loads. Modifier order matters: the progress
    // ring is applied before the padding, so it encloses the padded area. Padding before size
    // makes the navigation bar footprint 36 + 2×6 = 48 dp, and clipping comes before background so
    // the colour fills only the circle.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .placeholder(R.drawable.default_avatar)
            .data(model.model.avatarURL)
            .build(),
        imageLoader = Coil.imageLoader(KwitApplication.instance.applicationContext),
        modifier = Modifier
            .circularProgressView(
                progress = model.model.userLevelCompletion,
                backgroundCircleWidth = 1.dp,
                backgroundCircleColor = KwitColors.kwitSeparatorAdaptive.current
            )
            .padding(avatarExtraPadding)
            .size(avatarSize)
            .clip(CircleShape)
            .background(model.model.avatarBg.color),
        contentDescription = null
    )
}

@Composable
fun ProfileAvatarProgressView(viewModel: ProfileAvatarProgressViewModel) {
    // Both enum cases are listed, so adding a context forces a size choice here.
    val avatarSize = when (viewModel.context) {
        ProfileAvatarProgressViewContext.navigationBar -> navigationBarAvatarSize
        ProfileAvatarProgressViewContext.profilePage -> DpSize(50.dp, 50.dp)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.CenterVertically) {
        // Disabling on the profile page makes the empty profilePage branch below unreachable by
        // taps.
        Button(
            modifier = Modifier.scaleEffect(),
            disabled = viewModel.context == ProfileAvatarProgressViewContext.profilePage,
            onClick = {
                when (viewModel.context) {
                    ProfileAvatarProgressViewContext.navigationBar -> {
                        // A fresh NavigationManager and ProfileViewModel are built on each tap.
                        // The item list is set before presentModal so the modal opens with
                        // ProfileView as its only item.
                        val nm = NavigationManager()
                        val subviewModel = ProfileViewModel(viewModel.session)
                        val itm = ComposeNavigationItem { ProfileView(subviewModel, nm) }
                        nm.navigationItems = listOf(itm)
                        KwitTabBarNavigation.presentModal(nm)
                        KwitAppAnalytics.instance.logDashboardAction("profile")
                    }
                    ProfileAvatarProgressViewContext.profilePage -> {}
                }
            },
            label = {
                Box(contentAlignment = Alignment.TopEnd) {
                    Avatar(viewModel, avatarSize)
                    // The badge is placed in the Box's top-end corner, over the avatar.
                    if (viewModel.model.isPremium) PremiumBadge()
                }
            }
        )
        when (viewModel.context) {
            ProfileAvatarProgressViewContext.navigationBar -> {
                // The minimum width of 50 dp keeps the row's width from shrinking for short levels
                // such as "3".
                Text(
                    text = viewModel.levelText,
                    modifier = Modifier.defaultMinSize(minWidth = 50.dp),
                    textAlign = TextAlign.Start,
                    font = KwitFont.emphasizedImportantContent.font,
                    color = KwitColors.primaryGreen.adaptiveColor.current,
                    maxLines = 1
                )
                Spacer()
            }
            ProfileAvatarProgressViewContext.profilePage -> {}
        }
    }
}

val navigationBarAvatarSize = DpSize(36.dp, 36.dp)
/**
 * Added on every side of the avatar inside the progress ring.
 */
val avatarExtraPadding = 6.dp
internal val crownSize = DpSize(14.dp, 14.dp)
internal val crownContainerSize = DpSize(22.dp, 22.dp)

@Composable
internal fun PremiumBadge() {
    // Density converts dp to pixels, because graphicsLayer translations are in pixels. For the 22
    // dp container, each shift is 5.5 dp, which is 11 px at density 2.
    val density = LocalDensity.current
    // Shifts the badge a quarter of its container right and up, over the avatar's corner
    Box(
        Modifier.graphicsLayer(
            translationX = with(density) { crownContainerSize.width.toPx() } / 4,
            translationY = -with(density) { (crownContainerSize / 4).height.toPx() },
            clip = false
        )
    ) {

    }
}
