/*
 * Renders the NRT feedback content in a centered column with 24 dp padding. It shows three rows
 * whose titles and contents come from the nrt_v1 what's-new strings, then a green button that
 * calls finish on the screen's finisher. The user's display name is passed into each string.
 */
package fr.evralix.android.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fr.evralix.app.i18n.strings
import fr.evralix.model.WhatsNewTopic
import fr.evralix.model.ui.KwitPalette
import fr.evralix.stdlib.extensions.TitledPart
import fr.evralix.stdlib.extensions.finish

/**
 * The NRT feedback shown after the first substitute is set up: the NRT what's-new items, one
 * [NRTFeedbackScreen.ListRow] each, then the finish button that completes the screen's finisher.
 */
@Composable
internal fun RealViewContent(screen: NRTFeedbackScreen) {
    // Without a display name, every string gets an empty name.
    val username = screen.model.displayName ?: ""
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Items 1 to 3 of the topic; for each item, strings is asked once for the title part and
        // once for the content part.
        for (item in 1..3) {
            screen.ListRow(
                strings.getWhatsNew(WhatsNewTopic.nrt_v1, item, TitledPart.title, username).toString(),
                strings.getWhatsNew(WhatsNewTopic.nrt_v1, item, TitledPart.content, username).toString(),
            )
        }
        Button(
            onClick = { screen.finisher.finish() },
            colors = ButtonDefaults.buttonColors(containerColor = Color(KwitPalette.kwitGreen.color.argb)),
        ) {
            // The button's label comes from the screen.
            FinishButtonText(screen)
        }
    }
}
