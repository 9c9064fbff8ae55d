/*
 * Displays trophies full screen, either as a plain detail page or, when unlocking is set, as an
 * animated sequence stepped through with a Next or Close button. The composed view stacks a back
 * link above the trophy content. The show method navigates to it and suspends until the shared
 * finisher is finished by the back link, the system back action or Close. The displayed trophy
 * comes from trophies at trophyIndex, which starts at 0 and only moves forward during the
 * unlocking sequence. Three Animatable offsets, one for the image and one for each text, drive
 * every slide in and out.
 */
package fr.evralix.android.ui.screens.trophies

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.jc.extensions.getLocalized
import fr.evralix.android.jc.extensions.put
import fr.evralix.app.model.trophies.Trophy
import fr.evralix.app.model.trophies.TrophyStatus
import fr.evralix.app.model.trophies.getTrophyImage
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.NavHelper
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.applib.onBackPressed
import fr.evralix.stdlib.DateFormatterStyle
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.extensions.Finisher
import fr.evralix.stdlib.extensions.finish
import fr.evralix.stdlib.extensions.getCapitalizedAscii
import fr.evralix.stdlib.obs.Var
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The unlocking flag selects the entrance transition, hides the back link and the date line, and
 * enables the slides and the Next or Close button.
 */
class TrophyDetailView(
    session: UiUserSession,
    internal val trophies: List<Trophy>,
    private val unlocking: Boolean
) : KwitSessionProxyKView(session) {
    /**
     * Position in trophies of the trophy on screen; only a Next tap in unlocking mode advances it,
     * and never past the last index.
     */
    internal var trophyIndex by Var(0)
    /**
     * Theme margins are pixel values, so they are divided by pixels per dp before use as dp.
     */
    override val realView: ComposedCustomView = ComposedCustomView(session.deps, {
        Column(
            Modifier.fillMaxSize().padding(horizontal = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp, vertical = (ClearTheme.largeMargin / PX.pixelsPerDP).dp)
        ) {
            BackButton()
            TrophyView()
        }
    }).withThemeBackground().onBackPressed { finisher.finish() }

    /**
     * show waits on this, so every exit path must call finish on it.
     */
    internal val finisher = Finisher<Unit>()
    val nav = NavHelper(this, Transitions.coverHorizontal)

    /**
     * Returns only after the finisher is finished, so a caller can await the whole viewing,
     * including every step of an unlocking sequence.
     */
    suspend fun show() {
        display.navigate(this, if (unlocking) Transitions.fadeIn else Transitions.coverHorizontal)
        finisher.awaitFinish()
    }

    @Composable
    private fun BackButton() {
        Column() {
            // Outside unlocking mode this link is the on-screen way back; during unlocking the
            // screen ends through Close or the system back action.
            if (!unlocking) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start) {
                    Text(
                        color = Color(c.secondaryText.argb),
                        text = getLocalized(R.string.buttonReturn),
                        modifier = Modifier.clickable { finisher.finish() })
                }
            }
        }
    }

    @Composable
    private fun TrophyView() {
        // Held in Compose state so replacing it after a Next tap recomposes the content; an empty
        // trophies list makes this first read throw.
        var trophy by remember { mutableStateOf(trophies[trophyIndex]) }
        Column(
            Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally
        ) {
            val configuration = LocalConfiguration.current
            val screenHeightDP = configuration.screenHeightDp
            val screenWidthDP = configuration.screenWidthDp
            val scope = rememberCoroutineScope()
            // Offsets are in dp. When unlocking on a 400 by 800 dp screen, the image starts at
            // -800 (above), the title at -400 (left) and the description at +800 (right);
            // otherwise all are 0 and nothing moves.
            val initialVerticalOffset = if (unlocking) -screenHeightDP.toFloat() else 0f
            val initialHorizontalOffset = if (unlocking) -screenWidthDP.toFloat() else 0f
            val initialHorizontalOffset2 = if (unlocking) (2 * screenWidthDP).toFloat() else 0f
            val verticalOffset = remember { Animatable(initialVerticalOffset) }
            val horizontalOffset = remember { Animatable(initialHorizontalOffset) }
            val horizontalOffset2 = remember { Animatable(initialHorizontalOffset2) }
            // When unlocking, image and texts slide in from their initial offsets
            if (unlocking) {
                // Keyed on Unit, so the entrance runs once per entry into composition; the slides
                // start at 0, 200 and 400 ms and end at 800, 700 and 900 ms.
                LaunchedEffect(Unit) {
                    launch {
                        verticalOffset.animateTo(
                            targetValue = 0f,
                            animationSpec = tween(durationMillis = 800, easing = EaseOut)
                        )
                    }
                    launch {
                        delay(200)
                        horizontalOffset.animateTo(
                            targetValue = 0f, animationSpec = tween(durationMillis = 500, easing = EaseOutBack)
                        )
                    }
                    launch {
                        delay(400)
                        horizontalOffset2.animateTo(
                            targetValue = 0f, animationSpec = tween(durationMillis = 500, easing = EaseOutBack)
                        )
                    }
                }
            }
            Spacer(Modifier.weight(1f))
            Image(
                painterResource(getTrophyImage(trophy.status, trophy.type)),
                contentDescription = "",
                Modifier.size((.8 * screenWidthDP).dp).align(Alignment.CenterHorizontally).absoluteOffset { IntOffset(0, verticalOffset.value.dp.roundToPx()) },
            )
            Spacer(Modifier.weight(1f))
            Text(
                getLocalized("trophy${getCapitalizedAscii(trophy.type.name)}Title"),
                modifier = Modifier.align(Alignment.CenterHorizontally).absoluteOffset { IntOffset(horizontalOffset.value.dp.roundToPx(), 0) },
                color = Color(c.primaryText.argb), style = fonts.bold16.jc
            )
            Text(
                getLocalized("trophy${getCapitalizedAscii(trophy.type.name)}${if (trophy.status != TrophyStatus.locked) "Unlocked" else "Locked"}Description").put(
                    "count", trophy.unlockDates.size.formatted()
                ),
                Modifier.padding(top = 10.dp).align(Alignment.CenterHorizontally).absoluteOffset { IntOffset(horizontalOffset2.value.dp.roundToPx(), 0) },
                color = Color(c.secondaryText.argb),
                textAlign = TextAlign.Center
            )
            // Only the exact unlocked status shows a date, and min throws on an empty list, so
            // such a trophy needs at least one unlock date.
            if (trophy.status == TrophyStatus.unlocked && !unlocking) {
                val minDate = trophy.unlockDates.min().toLocal().localDate
                Text(
                    color = Color(c.secondaryText.argb),
                    text = (locale.format(minDate, DateFormatterStyle.SHORT)).let {
                        // Repeatable trophies wrap the earliest date in a suffix sentence; others
                        // show the date alone.
                        if (trophy.type.canBeRepeated) getLocalized(R.string.trophyRepeatableUnlockedDescriptionSuffix).put("date", it)
                        else it
                    }
                )
            }
            Spacer(Modifier.weight(1f))
            if (unlocking) {
                // This extra spacer makes four equal shares of free height, lifting the content to
                // leave room for the button.
                Spacer(Modifier.weight(1f))
                // This value is computed at composition, so a tap uses the value from the last
                // recomposition. With 3 trophies, index 2 gives 3 >= 3 and shows Close.
                val isClose = (trophyIndex + 1 >= trophies.size)
                Text(
                    text = getLocalized(if (isClose) R.string.buttonClose else R.string.buttonNext),
                    color = Color(c.secondaryText.argb),
                    style = fonts.bold16.jc,
                    modifier = Modifier.clickable {
                        // The exit mirrors the entrance: the image rises to twice its start offset
                        // and both texts slide to the left start offset, staggered by 200 ms.
                        scope.launch {
                            verticalOffset.animateTo(targetValue = 2 * initialVerticalOffset, animationSpec = tween(durationMillis = (300 * 2)))
                        }
                        scope.launch {
                            delay(200)
                            horizontalOffset.animateTo(targetValue = initialHorizontalOffset, animationSpec = tween(durationMillis = 300))
                        }
                        scope.launch {
                            delay(400)
                            // This slide ends at 700 ms, after the image (600) and the title
                            // (500), so the block below runs once all three have finished.
                            horizontalOffset2.animateTo(
                                targetValue = initialHorizontalOffset, animationSpec = tween(durationMillis = 300),
                            )
                            // animateTo returns once the animation has finished.
                            run {
                                    // Close completes the finisher and so the pending show call.
                                    if (isClose) finisher.finish()
                                    else {
                                        scope.launch {
                                            // Both texts snap to the right, so each later trophy
                                            // brings them in from there rather than from where the
                                            // previous ones left.
                                            verticalOffset.snapTo(2 * initialVerticalOffset)
                                            horizontalOffset.snapTo(initialHorizontalOffset2)
                                            horizontalOffset2.snapTo(initialHorizontalOffset2)
                                            // The trophy is replaced in this coroutine only after
                                            // the snaps, so the new content appears with its
                                            // offsets already off screen; it then slides in over
                                            // 500 ms at 0, 200 and 400 ms.
                                            scope.launch {
                                                verticalOffset.animateTo(targetValue = 0f, animationSpec = tween(durationMillis = 500))
                                            }
                                            scope.launch {
                                                delay(200)
                                                horizontalOffset.animateTo(
                                                    targetValue = 0f, animationSpec = tween(durationMillis = 500),
                                                )
                                            }
                                            scope.launch {
                                                delay(400)
                                                horizontalOffset2.animateTo(
                                                    targetValue = 0f, animationSpec = tween(durationMillis = 500),
                                                )
                                            }
                                            // The index is incremented before it is read, and
                                            // only while a next trophy exists, so it stays in
                                            // range even when another tap already moved it.
                                            if (trophyIndex + 1 < trophies.size) trophy = trophies[++trophyIndex]
                                        }
                                    }
                                }
                        }
                    },
                )
            }
        }
    }
}
