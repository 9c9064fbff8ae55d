/*
 * Builds the top bar of a screen. The avatar sits at the left and the premium button on the right.
 * On the dashboard, when the feature is enabled, a daily-affirmation button with an optional red
 * dot sits at the far right. A tooltip appears under the avatar while the default avatar is set.
 * get() places the children in a fixed order because later placements read the bounds of earlier
 * ones, such as the avatar's centerY and the affirmation button's left edge. Each positioner's
 * setup runs in a try that reports failures through assertionFailed before _internalFinishAt
 * commits it.
 */
package fr.evralix.app.ui.views

import fr.evralix.android.ProvidesTheme
import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.profile.views.subviews.ProfileAvatarProgressView
import fr.evralix.android.features.profile.views.subviews.ProfileAvatarProgressViewContext
import fr.evralix.android.features.profile.views.subviews.ProfileAvatarProgressViewModel
import fr.evralix.android.features.profile.views.subviews.avatarExtraPadding
import fr.evralix.android.features.profile.views.subviews.navigationBarAvatarSize
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.ui.KwitBaseSessionShortcuts
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.screens.MainScreen
import fr.evralix.app.ui.screens.dailyaffirmation.DailyAffirmationFlow
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.KView
import fr.evralix.applib.Text
import fr.evralix.applib.android.views.AndroidLayoutView
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.onClick
import fr.evralix.model.PaywallSource
import fr.evralix.stdlib.assertionFailed
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.datatypes.Color

class TopBarButtonsFactory(session: UiUserSession, private val source: PaywallSource): KwitBaseSessionShortcuts(session) {
    private val premiumButtonFactory = PremiumButtonFactory(session, source)
    /**
     * Shared by the Compose avatar view below; internal so other code in the module can reach the
     * same model.
     */
    internal val avatarModel = ProfileAvatarProgressViewModel(ProfileAvatarProgressViewContext.navigationBar, session)
    private val composeAvatar = ComposedCustomView(session.deps) {
        ProvidesTheme {
            ProfileAvatarProgressView(
                    avatarModel
            )
        }
    }
    /**
     * Visibility is read from the model flag each time the dot evaluates it.
     */
    private val dailyAffirmationDot = vf.solidRedDot {
        model.isDailyAffirmationDotVisible.get()
    }

    /**
     * Lazy, so the button is only built when get() places it, which happens only on the dashboard
     * with daily affirmation enabled.
     */
    private val dailyAffirmationButton by lazy {
        vf.image{ images.dailyAffirmationIcon }
                .onClick { showDailyAffirmation() }
    }

    /**
     * Lazy, so the tooltip is only built once the user is found to have the default avatar.
     */
    private val profileTooltip by lazy {
        vf.image(TooltipDrawing(
                Text(getLocalized(R.string.dashboardAvatarTooltipMessage), fonts.regular16(Color.white)),
                // Notch points at the middle of the avatar
                { composeAvatar.currentBoundsInParent.left - ClearTheme.stdHMargin + navigationBarAvatarSize.width.value * 0.5f * PX.pixelsPerDP + avatarExtraPadding.value * PX.pixelsPerDP },
                c.primary
        ))
    }

    /**
     * The analytics event is logged only when this bar belongs to the dashboard; the flow is shown
     * for every source.
     */
    internal suspend fun showDailyAffirmation() {
        if (source == PaywallSource.dashboard) {
            KwitAppAnalytics.instance.logDashboardAction("dailyAffirmation")
        }
        DailyAffirmationFlow(session).show()
    }

    fun get(): KView {
        val layout = vf.layoutView {
            val avatarPositioner = _internalGetOrPutPositioner(composeAvatar)
            try {
                avatarPositioner.left = ClearTheme.stdHMargin
                avatarPositioner.top = 12 * PX.pixelsPerDP
                // Mirrors the top gap so height is rankTop minus twice the top; e.g. if rankTop
                // were 100 and top 24, bottom is 76, height 52 and width 130.
                avatarPositioner.bottom = MainScreen.rankTop - avatarPositioner.top
                avatarPositioner.width = avatarPositioner.height * 2.5f
            } catch (e: Throwable) {
                assertionFailed(e)
            }
            _internalFinishAt(avatarPositioner)
            // Right edge available for the premium button
            val rightLimit: Float
            if (source == PaywallSource.dashboard && model.isDailyAffirmationEnabled) {
                val buttonPositioner = _internalGetOrPutPositioner(dailyAffirmationButton)
                try {
                    // Anchored to the layout's right edge; xmax!! throws if the bounds are not
                    // known yet, and that error goes to assertionFailed.
                    buttonPositioner.right = xmax!! - ClearTheme.defaultMargin
                    buttonPositioner.size2D = ClearTheme.dashboardTopButtonSize
                    buttonPositioner.centerY = composeAvatar.centerY
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(buttonPositioner)
                // The dot is laid out only if the flag is true when get() runs.
                if (model.isDailyAffirmationDotVisible.get()) {
                    val dotPositioner = _internalGetOrPutPositioner(dailyAffirmationDot)
                    try {
                        // Centers the dot on the button's top-right corner, so half of it extends
                        // past the button.
                        dotPositioner.centerX = dailyAffirmationButton.right
                        dotPositioner.centerY = dailyAffirmationButton.top
                    } catch (e: Throwable) {
                        assertionFailed(e)
                    }
                    _internalFinishAt(dotPositioner)
                }
                // The premium button is placed left of the affirmation button when present,
                // otherwise against the layout's right edge.
                rightLimit = dailyAffirmationButton.left
            } else {
                rightLimit = xmax!!
            }
            // The factory can return null, in which case no premium button is placed.
            val premiumButton = premiumButtonFactory.get()
            if (premiumButton != null) {
                val premiumPositioner = _internalGetOrPutPositioner(premiumButton)
                try {
                    premiumPositioner.right = rightLimit - ClearTheme.composePadding
                    premiumPositioner.centerY = composeAvatar.centerY
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(premiumPositioner)
            }
            // Tooltip only while the user still has the default avatar
            if (session.model.avatar == "default_none.svg") {
                val tooltipPositioner = _internalGetOrPutPositioner(profileTooltip)
                try {
                    tooltipPositioner.left = ClearTheme.stdHMargin
                    tooltipPositioner.top = composeAvatar.bottom
                    // The tooltip spans two thirds of the layout width; its height comes from
                    // TooltipDrawing's intrinsicHeight.
                    tooltipPositioner.width = xmax!! * 0.66f
                } catch (e: Throwable) {
                    assertionFailed(e)
                }
                _internalFinishAt(tooltipPositioner)
            }
        }
        (layout as AndroidLayoutView).view.clipChildren = false
        return layout
    }
}
