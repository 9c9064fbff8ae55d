/*
 * Shows a one-year forecast of savings (money, cigarettes not smoked, life expectancy gained in
 * days, water saved in liters) as four cards under an intro text, with a button at the bottom. The
 * four figures are computed from the model once, when the screen object is constructed, relative
 * to the current time, and the composables only read them. CardItem draws one card, and realView
 * stacks the cards in a scrolling column above the button. show stores its callback in then and
 * then pushes this screen with a horizontal cover transition.
 */
package fr.evralix.android.ui.screens.nomorefree

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evralix.android.R
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.days
import fr.evralix.applib.android.liters
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.JC
import fr.evralix.applib.jetpackcompose.localized
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.common.jvm.native
import fr.evralix.stdlib.ZonedDateTime
import fr.evralix.stdlib.days
import fr.evralix.stdlib.years

class AndroidNoMoreFreeForecastScreen(session: UiUserSession) : KwitSessionProxyKView(session) {

	/**
	 * Evaluated once at construction, so every figure stays fixed to the moment the screen was
	 * created. A null from savedMoneyAt becomes an empty header in realView.
	 */
	private val savedMoneyAfterOneYear = model.savedMoneyAt(ZonedDateTime.now().plus(1.years).instant)?.formatted(false, true)
	/**
	 * Looks 365 days ahead rather than one calendar year as the money and life-expectancy fields
	 * do, so in a leap year the horizons differ by a day. toInt truncates the curve value, e.g.
	 * 3650.8 becomes 3650.
	 */
	private val nonSmokedCigarettesAfterOneYear = formatted(model.unsmokedCigarettesCurveMaintenance[ZonedDateTime.now().plus(365.days).instant].toInt())
	/**
	 * Converts the saved duration to a count of days, which the third card formats with
	 * days(locale).
	 */
	private val lifeExpectancyGainedAfterOneYear = model.lifeExpectancySavedAt(ZonedDateTime.now().plus(1.years).instant).convertTo(TimeUnit.DAY).count
	/**
	 * Truncated to whole liters before liters formats it for the fourth card.
	 */
	private val waterSavedAfterOneYear = model.litersWaterSavedAt(ZonedDateTime.now().plus(365.days).instant).toInt()

	@Composable
	private fun CardItem(imageId: Int, header: String, content: AnnotatedString) {
		// Theme margins are in pixels and are divided by pixelsPerDP to get dp, e.g. a 24 px
		// margin at 3 pixels per dp gives 8 dp.
		Card(modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp), colors = CardDefaults.cardColors(containerColor = Color(c.cardFill.argb)), elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)) {
			val paddingModifier = Modifier.padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp)
			// The icon and header share one centered row, and the body text is centered beneath
			// them with the default margin as padding.
			Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
				Row(verticalAlignment = Alignment.CenterVertically) {
					Icon(painterResource(id = imageId), "", tint = Color(c.primaryText.argb))
					Text(header, style = fonts.bold20.JC)
				}
				Text(content, modifier = paddingModifier, style = fonts.regular16.JC, textAlign = TextAlign.Center)
			}
		}
	}

	override val realView = ComposedCustomView(session.display as AndroidDisplay, {
		Column(modifier = Modifier.padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp).fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
			// weight(1f) gives the scrolling column only the height left after the button is
			// measured, so the button stays on screen below the cards however long they grow.
			Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
				Text(localized(R.string.noMoreFreeForecastViewIntroText), modifier = Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp), style = fonts.regular16.JC)
				CardItem(R.drawable.budgetselected, savedMoneyAfterOneYear ?: "", localized(R.string.noMoreFreeForecastViewMoneySavedText))
				CardItem(R.drawable.trophypurple, nonSmokedCigarettesAfterOneYear, localized(R.string.noMoreFreeForecastViewNonSmokedCigarettesText))
				CardItem(R.drawable.heartstar, lifeExpectancyGainedAfterOneYear.days(locale), localized(R.string.noMoreFreeForecastViewLifeExpectancyGainedText))
				CardItem(R.drawable.waterdrops, waterSavedAfterOneYear.liters(locale.native), localized(R.string.noMoreFreeForecastViewWaterSavedText))
			}
			Button(onClick = {  }, modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp), colors = ButtonDefaults.buttonColors(containerColor = Color(c.primary.argb))) {
				Text(localized(R.string.noMoreFreeForecastViewGetStartedText), style = fonts.bold20.JC, color = Color(c.secondary.argb))
			}
		}
	})

	/**
	 * Being lateinit, reading it before show has assigned it throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var then: suspend () -> Unit

	/**
	 * Assigns then before navigating, so the callback is already set once this screen is on the
	 * navigation stack.
	 */
	suspend fun show(then: suspend () -> Unit) {
		this.then = then
		display.root.navigate(this, Transitions.coverHorizontal)
	}

}
