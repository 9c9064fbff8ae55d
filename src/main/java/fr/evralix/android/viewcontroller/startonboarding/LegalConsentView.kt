/*
 * Shows a modal consent dialog while model.isPresented is true, holding a header, two checkbox
 * rows and a continue button. Each checkbox is bound to a state object in the model, so toggling
 * it writes straight into the model. The continue button is enabled only when the terms checkbox
 * is set. Dismissing the dialog from outside only hides it, while continuing hides it and then
 * calls continueButtonAction with the marketing choice.
 */
package fr.evralix.android.viewcontroller.startonboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import fr.evralix.android.localUiDeps
import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.applib.android.consumeClicks
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.applib.jetpackcompose.shakeOn
import fr.evralix.model.routing.LegalSection

@Composable
fun LegalConsentView(model: LegalConsentViewModel) {
    // Presentation depends only on this observed state, so setting it to false anywhere removes
    // the dialog on the next recomposition.
    if (model.isPresented.value) {
        Dialog(
            onDismissRequest = {
                model.isPresented.value = false
            }
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(0.8f)
                    .clip(RoundedCornerShape(12.dp))
                    .backgroundKwitBackgroundView()
                    .consumeClicks()
                    .padding(),
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(getLocalized(R.string.legalConsentHeader), modifier = Modifier.padding(all = 16.dp), color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.emphasizedContent.font)
                ConsentsGrid(model = model)
                // The button's enabled flag follows hasAcceptedCGU on each recomposition. When
                // continuing, the dialog is hidden before the callback runs, and the marketing
                // flag is read at tap time.
                KwitRoundedPlainButton(getLocalized(R.string.buttonContinue), enabled = model.hasAcceptedCGU.value, disabledAction = {
                    // Tapped while the terms are not accepted: make the terms checkbox shake
                    model.hasAcceptedCGUAttemps.intValue++
                }, action = {
                    model.isPresented.value = false
                    model.continueButtonAction(model.hasAcceptedMarketingEmails.value)
                })
            }
        }
    }
}

@Composable
private fun ConsentsGrid(model: LegalConsentViewModel) {
    Column(modifier = Modifier.padding(all = 10.dp), verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.Top), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(0.dp), verticalAlignment = Alignment.CenterVertically) {
            // The state object itself is passed rather than its value, so the checkbox can update
            // the model.
            CheckboxButton(Modifier.padding(horizontal = 10.dp, vertical = 20.dp), model.hasAcceptedMarketingEmails)
            Text(getLocalized(R.string.legalConsentMktgMailing), color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.emphasizedInfo.font)
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(0.dp), verticalAlignment = Alignment.CenterVertically) {
            // shakeOn watches the attempt counter that the disabled continue button increments.
            CheckboxButton(Modifier.shakeOn(model.hasAcceptedCGUAttemps).padding(horizontal = 10.dp, vertical = 20.dp), model.hasAcceptedCGU)
            val app = localUiDeps.current.app
            // The two named placeholders in the localized text are filled with the terms and
            // privacy URLs resolved for the current app.
            Text(getLocalized(R.string.legalConsentGDPR)
                .put("termsOfServicesEndpoint", LegalSection.TERMS_OF_USE.getUrl(app))
                .put("privacyPolicyEndpoint" to LegalSection.PRIVACY_POLICY.getUrl(app)),
                color = KwitColors.primaryDarkGrayAdaptive.current, font = KwitFont.emphasizedInfo.font)
        }
    }
}
