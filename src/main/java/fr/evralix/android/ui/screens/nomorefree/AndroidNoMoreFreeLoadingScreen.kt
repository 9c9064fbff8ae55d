/*
 * Shows a loading screen with a checklist Lottie animation above a header and a body text. The
 * header is localized from a key that ends in the headerIndex state, so show() changes the header
 * by writing that state and Compose redraws it. show() resets the index, navigates to this screen,
 * moves the index through 0, 1 and 2 on a timer, then calls its continuation.
 */
package fr.evralix.android.ui.screens.nomorefree

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import fr.evralix.android.R
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.JC
import fr.evralix.applib.jetpackcompose.localized
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.extensions.delay
import fr.evralix.stdlib.seconds

class AndroidNoMoreFreeLoadingScreen(session: UiUserSession) : KwitSessionProxyKView(session) {
    @Composable
    fun LoadingText() {
        // The key ends in the current index, for example "noMoreFreeLoadingViewHeader2" when
        // headerIndex is 2. Reading the state here makes this text recompose whenever show()
        // changes the index. The theme margin is divided by pixelsPerDP to turn it into dp.
        Text("noMoreFreeLoadingViewHeader${headerIndex.value}".localized(), modifier = Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp).fillMaxWidth(), style = (fonts.bold25).JC, textAlign = TextAlign.Center)
    }

    override val realView = ComposedCustomView(session.display as AndroidDisplay) {
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.checklist))
        val progress by animateLottieCompositionAsState(composition)
        Column(Modifier.padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp).fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // With equal weights, the two inner columns each take half the height. The animation
            // sits at the bottom of the top half and the texts at the top of the bottom half, so
            // they meet at the middle.
            Column(Modifier.weight(1f).fillMaxWidth(), verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
                LottieAnimation(composition, progress, modifier = Modifier.size(200.dp))
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                LoadingText()
                Text(localized(R.string.noMoreFreeLoadingViewText), style = fonts.regular16.JC, modifier = Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp).fillMaxWidth())
            }
        }
    }

    private val headerIndex = mutableStateOf(0)

    // Steps through the header texts before handing over to the next step.
    suspend fun show(then: suspend () -> Unit) {
        // Resetting first means a repeated call starts again at the first header, not at the one
        // left from the last run.
        headerIndex.value = 0
        display.root.navigate(this, Transitions.coverHorizontal)
        delay(1.seconds)
        headerIndex.value = 1
        delay(1.seconds)
        headerIndex.value = 2
        delay(3.seconds)
        // This runs after 1 + 1 + 3 = 5 seconds of waiting.
        then()
    }
}
