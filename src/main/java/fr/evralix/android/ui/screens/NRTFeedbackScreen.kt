/*
 * Defines a session-bound screen whose Compose content is drawn inside KwitRoot on a themed
 * background. show navigates to it with a horizontal cover transition and then suspends on
 * finisher, so show returns only once something finishes that Finisher. ListRow lays out one
 * centered line holding a bullet icon, a title and a subtitle.
 */
package fr.evralix.android.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.uicontrols.general.KwitRoot
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Transitions
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.Finisher

class NRTFeedbackScreen(session: UiUserSession) : KwitSessionProxyKView(session) {
    override val realView = ComposedCustomView(session.deps, {
        KwitRoot { RealViewContent(this@NRTFeedbackScreen) }
    }).withThemeBackground()
    /**
     * Completion signal shared between show and whatever closes the screen; if it is never
     * finished, the caller of show stays suspended.
     */
    val finisher = Finisher<Unit>()

    suspend fun show() {
        display.navigate(this, Transitions.coverHorizontal)
        finisher.awaitFinish()
    }

    @Composable fun ListRow(title: String, subtitle: String) {
        Row(Modifier.padding(bottom = 20.dp).fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            // The bullet has an empty content description and is tinted with the palette's
            // kwitGreen rather than keeping the drawable's own colours.
            Image(painterResource(R.drawable.bullet_breathe_out), "", Modifier.padding(end = 10.dp),
                colorFilter = ColorFilter.tint(Color(KwitPalette.kwitGreen.color.argb)))
            Column {
                Text(title, style = fonts.bold16.jc)
                // The subtitle uses the theme's secondary text colour and the full row width.
                Text(subtitle, color = Color(t.colors.secondaryText.argb), style = fonts.regular12.jc, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
