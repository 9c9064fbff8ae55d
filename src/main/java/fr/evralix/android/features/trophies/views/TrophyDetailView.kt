/*
 * Shows a list of trophies one at a time, crossfading to the next whenever the shared trophyIndex
 * state changes. Each trophy's content block keeps its own animation values and share bitmap, so a
 * new trophy starts its animations from the beginning. In the unlocking context, an effect runs
 * the slide-in, anvil and shine animations, and a bottom button steps through the list until it
 * closes. A Capturing block renders a share layout into a bitmap held in state, and the share
 * button reads that bitmap later, using a 1x1 placeholder if none exists yet.
 */
package fr.evralix.android.features.trophies.views

import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.features.trophies.model.Trophy
import fr.evralix.android.features.trophies.model.TrophyStatus
import fr.evralix.android.features.trophies.views.subviews.TrophyDetailShareView
import fr.evralix.android.jc.Capturing
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.forms.localDismiss
import fr.evralix.android.uicommons.views.buttons.KwitButtonImageSize
import fr.evralix.app.KwitAppAnalytics
import fr.evralix.app.services.KwitSharing
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.jetpackcompose.KwitClearMainButton
import fr.evralix.applib.jetpackcompose.KwitImageButton
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Spacer
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.drawAnvil
import fr.evralix.model.AppScreen
import fr.evralix.stdlib.LoggingLevel
import fr.evralix.stdlib.assertionFailedWithFallback
import fr.evralix.stdlib.extensions.isJobCancellation
import fr.evralix.stdlib.extensions.mainScope
import fr.evralix.stdlib.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.sin

/**
 * trophies must not be empty, because index 0 is read on first composition. The default share
 * argument dereferences UiUserSession.current with !!, so it throws when there is no session.
 * closeAction receives true after the last trophy; when it is null, the local dismiss is used
 * instead.
 */
@Composable
fun TrophyDetailView(
    trophies: List<Trophy>,
    context: TrophyDetailViewContext = TrophyDetailViewContext.default,
    closeAction: ((Boolean) -> Unit)? = null,
    share: KwitSharing = UiUserSession.current!!.sharing,
) {
    // Read here during composition because the composition local cannot be read inside the
    // button's plain action lambda.
    val dismiss = localDismiss.current
    // Set the initial trophy to be shown
    var trophyIndex by remember { mutableIntStateOf(0) }
    // maxWidth from this box sets how far the title and description slide. When the index changes,
    // the old trophy fades out while the new one waits 300 ms and then appears over a 1 ms fade,
    // so the two barely overlap.
    BoxWithConstraints {
        // Animate crossfade from one trophy to the next
        AnimatedContent(
            targetState = trophyIndex,
            transitionSpec = {
                ContentTransform(fadeIn(animationSpec = tween(durationMillis = 1, delayMillis = 300)), fadeOut())
            },
            label = ""
        ) { index ->
            val trophy = trophies[index]

            // Set the initial animation state
            val anvilProgress = remember { Animatable(0f) }
            // 0 means in place and 1 means shifted by the full box width. Only the default context
            // starts at 0; the unlocking effect below animates the value to 0.
            val elementsOffsetFraction = remember { Animatable(if (context == TrophyDetailViewContext.default) 0f else 1f) }
            // Feeds the tint alpha sin(f·π)·0.6, which gives 0 at f=0, 0.6 at f=0.5 and 0 again at
            // f=1, so the white flash peaks midway and leaves no tint behind.
            val shineFraction = remember { Animatable(0f) }
            // Stays null until Capturing reports its bitmap.
            var shareImage by remember { mutableStateOf<Bitmap?>(null) }
            Column(
                modifier = Modifier.safeDrawingPadding(),
                verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // Sharing is offered only for unlocked trophies, and the back control is hidden
                // while unlocking so the bottom button drives navigation.
                KwitNavigationView(
                    rightContent = {
                        if (trophy.status == TrophyStatus.unlocked)
                            KwitImageButton(
                                drawable = android.R.drawable.ic_menu_share,
                                color = KwitColors.primaryLightGray,
                                size = KwitButtonImageSize.custom(30.dp),
                                action = {
                                    mainScope().launch(Dispatchers.Main) {
                                        // Exceptions are caught and logged rather than rethrown,
                                        // so a failed share only ends this coroutine.
                                        try {
                                            // The image is passed as a lambda, so shareImage is
                                            // read when share invokes it, not when the button is
                                            // tapped.
                                            share.share(
                                                KwitAppAnalytics.ScreenShared(screen = AppScreen.trophyDetail)
                                            ) {
                                                // Used if sharing is requested before the capture
                                                // has produced a bitmap.
                                                shareImage ?: assertionFailedWithFallback(
                                                    IllegalStateException("No trophy detail image for sharing"),
                                                    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                                                )
                                            }
                                        } catch (e: Exception) {
                                            // Cancellation is logged at debug level and any other
                                            // failure at error level.
                                            if (e.isJobCancellation()) {
                                                if (logger.isDebugEnabled) logger.log(LoggingLevel.DEBUG, "Job cancelled", e)
                                            } else {
                                                if (logger.isErrorEnabled) logger.log(LoggingLevel.ERROR, "launchSafely failed", e)
                                            }
                                        }
                                    }
                                }
                            )

                    },
                    showLeftContent = context != TrophyDetailViewContext.unlocking
                )

                Column(
                    modifier = Modifier.padding(horizontal = defaultPadding),
                    verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer()
                    // Image size depends on the available screen width
                    val imageSize = LocalConfiguration.current.screenWidthDp.times(0.8).dp
                    // The side is 80% of the screen width in dp, for example 320 dp on a 400 dp
                    // wide screen. The anvil overlay is drawn only in the unlocking context,
                    // driven by anvilProgress.
                    Image(
                        id = trophy.imageId,
                        modifier = Modifier
                            .size(imageSize)
                            .let { if (context == TrophyDetailViewContext.unlocking) it.drawAnvil(anvilProgress.value) else it },
                        // Shine effect
                        colorFilter = ColorFilter.tint(Color.White.copy(alpha = (sin(shineFraction.value * PI) * 0.6).toFloat()), blendMode = BlendMode.SrcAtop)
                    )
                    Spacer()
                    // Shifted left by maxWidth × fraction while the description shifts right. At
                    // fraction 1 on a 360 dp box, both are 360 dp off opposite edges. minLines 2
                    // keeps the title height steady between trophies.
                    Text(
                        text = trophy.localizedTitle,
                        modifier = Modifier
                            .fillMaxWidth()
                            .graphicsLayer { translationX = -this@BoxWithConstraints.maxWidth.toPx() * elementsOffsetFraction.value }
                            .padding(bottom = 8.dp),
                        textAlign = TextAlign.Center,
                        font = KwitFont.emphasizedContent.font,
                        color = KwitColors.primaryDarkGrayAdaptive.current,
                        minLines = 2,
                        maxLines = 4,
                    )
                    // Mirrors the title's offset with the opposite sign, so both texts converge as
                    // the fraction falls to 0.
                    Text(
                        text = trophy.localizedDescription,
                        modifier = Modifier
                            .fillMaxWidth()
                            .graphicsLayer { translationX = this@BoxWithConstraints.maxWidth.toPx() * elementsOffsetFraction.value },
                        textAlign = TextAlign.Center,
                        font = KwitFont.info.font,
                        color = KwitColors.primaryMediumGrayAdaptive.current,
                        maxLines = 4,
                    )
                    Spacer()
                    if (context == TrophyDetailViewContext.unlocking) {
                        Spacer()
                        // The label is Close on the last trophy and Next otherwise. Incrementing
                        // trophyIndex recomposes AnimatedContent and starts the crossfade to the
                        // following trophy.
                        KwitClearMainButton(
                            title = getLocalized(if (index == trophies.lastIndex) R.string.buttonClose else R.string.buttonNext),
                            action = {
                                if (trophyIndex == trophies.lastIndex) {
                                    // The true argument is passed only on this path, after the
                                    // final trophy.
                                    if (closeAction != null) closeAction.invoke(true)
                                    else dismiss()
                                } else trophyIndex++
                            }
                        )
                    }
                }
                if (context == TrophyDetailViewContext.unlocking) {
                    // Keyed on Unit, so it runs once for each trophy's content. Timeline: log the
                    // unlock, wait 400 ms, then start the text slide (default 300 ms tween) and
                    // the 1,400 ms linear anvil in parallel. At 800 ms the 500 ms shine starts,
                    // ending near 1,300 ms, while the anvil ends at 1,800 ms.
                    LaunchedEffect(Unit) {
                        KwitAppAnalytics.instance.logTrophyUnlocked(trophy.type)
                        delay(400)
                        launch { elementsOffsetFraction.animateTo(0f, animationSpec = tween()) }
                        launch { anvilProgress.animateTo(1f, animationSpec = tween(durationMillis = 1_400, easing = LinearEasing)) }
                        delay(400)
                        shineFraction.animateTo(1f, animationSpec = tween(durationMillis = 500, easing = EaseInOut))
                    }
                }

                // Produces the 720×360 dp share image for this trophy and stores it in this
                // trophy's own shareImage state.
                Capturing(width = 720.dp, height = 360.dp, onBitmapCreated = { shareImage = it }) {
                    TrophyDetailShareView(trophy = trophy)
                }
            }
        }
    }
}
