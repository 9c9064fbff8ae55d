/*
 * Shows a congratulations page that animates the user's XP, and their level when it rises, after a
 * gain, then waits for the close button. animate resets the shared Var state (xp, level,
 * gainedLevels, startingXP), navigates to this page and drives xp with one-second animations. The
 * progress ring, message and number blocks read those Vars, so they follow each animation frame.
 * Both public entry points run animate, suspend on the finisher until the close button resolves
 * it, and then call closeAction; the goal-unlock path may show a paywall first.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.KwitProxyKView
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme.Companion.largeMargin
import fr.evralix.app.ui.themes.ClearTheme.Companion.smallMargin
import fr.evralix.app.ui.themes.ThemeFonts
import fr.evralix.applib.Crossfade
import fr.evralix.applib.KView
import fr.evralix.applib.LineStyle
import fr.evralix.applib.Text
import fr.evralix.applib.drawing.Drawing
import fr.evralix.applib.views.CircularProgressBar
import fr.evralix.model.PaywallSource
import fr.evralix.model.PaywallType
import fr.evralix.model.UserLevel
import fr.evralix.model.goals.GoalStatus
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.Rect
import fr.evralix.stdlib.constant
import fr.evralix.stdlib.days
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.minutes
import fr.evralix.stdlib.obs.Var
import fr.evralix.stdlib.seconds
import kotlin.math.min
import kotlin.math.roundToInt

class XpGainedPage(session: UiUserSession, private val closeAction: () -> Unit = {}) : KwitSessionProxyKView(session) {
    // Baseline for the XP block's "+N" value; it stays -1 until animate runs.
    private var startingXP: Int = -1
    private var startingLevel: UserLevel = UserLevel.forIntLevel(1)
    private val gainedLevels = Var(0)
    private val xp = Var(0)
    private val level = Var(startingLevel)

    private val finisher = Finisher<Unit>()

    private suspend fun animate(xpBeforeGain: Int, gainedXP: Int) {
        // The Vars are reset to the pre-gain values so the ring starts at the old level's
        // progress.
        startingXP = xpBeforeGain
        startingLevel = UserLevel.forXP(xpBeforeGain)
        xp %= xpBeforeGain
        level %= startingLevel

        val xpAfterGain = xpBeforeGain + gainedXP
        val level2 = UserLevel.forXP(xpAfterGain)
        // For example, if the old XP falls in level 3 and the new XP in level 5, this gives 2,
        // which picks the plural label, the level-up message and the extra layout.
        gainedLevels %= level2.asInt - level.get().asInt
        // Confetti stays hidden until all level steps are done.
        anim.visible %= false
        display.navigate(this@XpGainedPage, Crossfade)
        if (gainedLevels.get() == 0) {
            animateXP(xpAfterGain).join()
        } else {
            // Each pass fills the ring to the current level's maxXP and then advances the level.
            // With 6 gained levels, the first fill is followed by a jump straight to level2.
            while (level.get() < level2) {
                animateXP(level.get().maxXP).join()
                // Beyond a few gained levels, jump straight to the final level
                level %= if (gainedLevels.get() <= 4) level.get().next!! else level2
            }
            anim.play(1)
            anim.visible %= true
            // The ring restarts from the new level's minXP, so the last animation only fills the
            // part of the final level that was earned.
            xp %= level.get().minXP
            animateXP(xpAfterGain).join()
        }
    }

    private val header = vf.label()(ThemeFonts::bold25)(R.string.commonCongratulations.localized)
    // The ring ratio comes from the level's completionRatio at the current xp, and the centre text
    // shows the level number.
    private val progress = vf.circularProgress(
            {
                CircularProgressBar.Style(
                        LineStyle(PX.pixelsPerDP * 1, KwitPalette.light, isRounded = true),
                        LineStyle(10 * PX.pixelsPerDP, c.primary, isRounded = true),
                )
            },
            { level.get().completionRatio(xp.get()) },
            { Text(level.get().asInt.formatted(), fonts.bold50(KwitPalette.kwitGreen)) }
    )
    private val message = vf.label().multiline(true)(ThemeFonts::bold16).label {
        (if (gainedLevels.get() == 0) R.string.rewardXPGainInfo else R.string.rewardLevelUpInfo).localized
    }
    // Resolving the finisher lets awaitFinish return in both entry points.
    private val closeButton = vf.closeButton {
        finisher.finish()
    }
    private val anim = vf.lottie("confettis.json")
    // Counts up from 0 to gainedXP while xp animates.
    private val xpBlock = NumberBlock(images.xp, constant(R.string.rewardXPGainLabel.localized), { xp.get() - startingXP })
    // The singular label is used only when exactly one level was gained.
    private val levelBlock = NumberBlock(images.levelUp,
            { (if (gainedLevels.get() == 1) R.string.rewardLevelUpSingularLabel else R.string.rewardLevelUpPluralLabel).localized },
            { level.get().asInt - startingLevel.asInt }
    )
    override val realView = rootLayoutView {
        header positionedAt { top = largeMargin }
        // The message is centred vertically, and the ring fills the space between the header and
        // the message.
        message positionedAt { hmargin = largeMargin; centerY = ymax!! / 2f }
        progress positionedAt { top = header.bottom + largeMargin; bottom = message.top - largeMargin }
        closeButton positionedAt { bottom = ymax!! - GoalDetail.buttonMargin; z = 1f }
        // Width is capped at 500dp and centred between the message and the close button.
        xpBlock positionedAt { width = min(xmax!! - 2 * largeMargin, 500 * PX.pixelsPerDP); centerY = (message.bottom + closeButton.top) / 2f }
        // The level block and confetti are laid out only when a level was gained; both blocks are
        // then centred as a group on the XP block's centre.
        if (gainedLevels.get() > 0) {
            levelBlock positionedAt { width = xpBlock.width; top = xpBlock.bottom + smallMargin }
            centerGroupAlongHorizontalAxis(xpBlock, levelBlock, centerY = xpBlock.centerY)
            // The confetti takes the smallest rectangle with the animation's aspect ratio that
            // covers the viewport, or zero when the viewport has no bounds.
            anim positionedAt { bounds = viewPort.bounds?.getEnclosingRectangle(intrinsicHeight!! / intrinsicWidth!!) ?: Rect.ZERO }
        }
    }

    // Shown every fifth unlocked goal once the weekly offer period is over, and not again before the spacing delay
    private fun shouldShowXpGainPaywall(): Boolean {
        val paywallSpacingSeconds = if (model.useDebugDurations) 2.minutes else 4.days
        // This is null if the paywall was never shown, which allows showing it.
        val nextPaywallTime = app.localState.appXpGainPaywallLastShown?.plus(paywallSpacingSeconds)
        val goalsCount = model.goalCount(null, GoalStatus.unlocked)
        // For example, 10 unlocked goals qualify, and 0 never does. There must be no current
        // periodic offer, and the weekly offer must have started at least 3 days earlier (1 minute
        // in debug); a null start date fails.
        val shouldDisplayWeeklyOffer = goalsCount != 0 && goalsCount % 5 == 0 && model.currentPeriodicOffer.get() == null && model.weeklyOfferStartDate?.plus(if (model.useDebugDurations) 1.minutes else 3.days)?.let { it <= now.currentSecond.get() } == true
        return shouldDisplayWeeklyOffer && (nextPaywallTime == null || app.now.today.get().midnight >= nextPaywallTime)
    }

    suspend fun showAndBackForGoalUnlocking(gainedXP: Int, source: KView) {
        // Here model.xp is taken as the XP before the gain.
        animate(model.xp, gainedXP)
        finisher.awaitFinish()
        if (shouldShowXpGainPaywall() && model.shouldBeOfferedPremium) {
            // The time is stored before the paywall opens, so the spacing delay counts from now.
            localState.appXpGainPaywallLastShown = if (model.useDebugDurations) app.now.today.get().midnight else app.now.notObservable.toLocal()
            session.showPaywallBlocking(PaywallType.classic, PaywallSource.xpGain)
        }
        display.navigate(source, Crossfade)
        closeAction()
    }

    suspend fun animateAndWaitForCloseForPersonalGoals(xp: Int) {
        // Here model.xp already includes the gain, so it is subtracted to get the starting value.
        animate(model.xp - xp, xp)
        finisher.awaitFinish()
        closeAction()
    }

    // Animates from the current xp value and writes each rounded frame back into xp; callers join
    // the returned animation to run the steps in order.
    private fun animateXP(to: Int) = animator.animate(1.seconds, xp.get().toFloat(), to.toFloat()) { xp %= it.roundToInt() }

    // A bordered row with the label on the left and "+count" followed by the icon on the right.
    inner class NumberBlock(icon: Drawing, label: () -> String, count: () -> Int) : KwitProxyKView(deps) {
        private val backgroundImage = vf.drawnImage {
            drawRect(bounds, 5 * PX.pixelsPerDP, stroke = LineStyle(1 * PX.pixelsPerDP, c.secondary))
        }
        private val title = vf.label()(ThemeFonts::regular14Secondary).label(label)
        private val value = vf.label()(ThemeFonts::bold14Secondary).label { "+${count().formatted()}" }

        private val iconView = vf.image(icon)

        override val realView = vf.layoutView {
            val childDistance = 10 * PX.pixelsPerDP
            title positionedAt { top = childDistance; left = childDistance }
            iconView positionedAt { top = childDistance; right = xmax!! - childDistance }
            value positionedAt { top = childDistance; right = iconView.left - 5 * PX.pixelsPerDP }
            alignCenterY(title, iconView, value)
            // The border is drawn behind the children and reaches one padding below the lowest
            // child.
            backgroundImage positionedAt { width = xmax!!; top = 0f; bottom = maxBottom + childDistance; z = -1f }
        }
    }
}
