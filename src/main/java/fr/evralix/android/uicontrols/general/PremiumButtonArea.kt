/*
 * Chooses what the premium area displays from the factory's model: an icon when isGsmc is set,
 * nothing when the user should not be offered premium, otherwise a button. The button is a
 * countdown when a presentable offer status exists and the factory allows timed offers, else a
 * crown; either one runs factory.onButtonClick through launchMain.
 */
package fr.evralix.android.uicontrols.general

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.buttonDefaultHeight
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.model.PeriodicOffer
import fr.evralix.model.PremiumOffer
import fr.evralix.stdlib.extensions.launchMain

@Composable
fun PremiumButtonArea(factory: PremiumButtonFactory) {
    val model = factory.model
    val offerStatus = factory.model.currentPresentablePremiumOfferStatus
    // Branch order matters: isGsmc is checked first, so the icon appears even when
    // shouldBeOfferedPremium is false.
    when {
        model.isGsmc -> GsmcIcon()
        !model.shouldBeOfferedPremium -> {}
        else -> {
            when {
                // A null offer status or a false showTimedOffer both fall back to the crown, so
                // the countdown needs a status and permission together.
                offerStatus == null || !factory.showTimedOffer -> CrownPremiumButton(factory)
                else -> CountdownPremiumButton(factory, offerStatus.offer)
            }
        }
    }
}

@Composable
private fun CountdownPremiumButton(factory: PremiumButtonFactory, offer: PremiumOffer) {
    // The black Friday offer gets a black button with orange text; every other offer gets a yellow
    // button with dark gray text.
    Button(onClick = { launchMain { factory.onButtonClick() } }, Modifier.height(buttonDefaultHeight), colors = ButtonDefaults.buttonColors(
            containerColor = if (offer == PeriodicOffer.blackFriday) KwitColors.primaryBlack else KwitColors.primaryYellow
    ), contentPadding = PaddingValues(horizontal = 30.dp)) {
        // The label is the factory's stopwatch formatting of the model's seconds until the offer
        // expires.
        Text(factory.stopwatchText(factory.model.secondsUntilOfferExpiration), color = if (offer == PeriodicOffer.blackFriday) KwitColors.primaryOrange else KwitColors.primaryDarkGray, fontFamily = KwitFont.emphasizedContent.font)
    }
}

@Composable
private fun CrownPremiumButton(factory: PremiumButtonFactory) {
    Button(onClick = { launchMain { factory.onButtonClick() } }, Modifier.height(buttonDefaultHeight), colors = ButtonDefaults.buttonColors(
            containerColor = KwitColors.premiumAdaptive.current
    ), contentPadding = PaddingValues(horizontal = 45.dp, vertical = 4.dp)) {
        Image(R.drawable.icn_button_crown, Modifier.size(45.dp))
    }
}

@Composable
private fun GsmcIcon() {
    // Unlike the two buttons, this icon has no click handler.
    Image(R.drawable.logo_mutuelle_gsmc_simple, modifier = Modifier.size(40.dp))
}
