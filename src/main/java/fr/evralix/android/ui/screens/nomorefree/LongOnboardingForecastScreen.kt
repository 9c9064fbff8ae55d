/*
 * Shows an onboarding screen that projects one year without smoking as four cards: money saved,
 * cigarettes not smoked, life expectancy gained and water saved. Each figure except money comes
 * from the model's cigarettes-per-day value multiplied over 365 days. Money comes from
 * StatisticsHelper.calculateSavings between now and one calendar year ahead, and is computed once
 * when the screen is constructed. A caller runs showAndAwait, which navigates to the screen and
 * suspends until the button completes the shared finisher.
 */
package fr.evralix.android.ui.screens.nomorefree

import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.jc.shadow
import fr.evralix.app.ui.KwitSessionProxyKView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.themes.ClearTheme
import fr.evralix.applib.Transitions
import fr.evralix.applib.android.AndroidDisplay
import fr.evralix.applib.android.liters
import fr.evralix.applib.jetpackcompose.ComposedCustomView
import fr.evralix.applib.jetpackcompose.Markdown
import fr.evralix.applib.jetpackcompose.jc
import fr.evralix.app.model.AppUserModel
import fr.evralix.model.LIFE_SPENT_PER_CIGARETTE
import fr.evralix.model.StatisticsHelper
import fr.evralix.stdlib.Duration
import fr.evralix.stdlib.PX
import fr.evralix.stdlib.days
import fr.evralix.stdlib.TimeUnit
import fr.evralix.stdlib.datatypes.Amount
import fr.evralix.stdlib.kwit
import fr.evralix.stdlib.extensions.Finisher

import java.time.Instant
import java.time.ZonedDateTime

class LongOnboardingForecastScreen(session: UiUserSession) : KwitSessionProxyKView(session) {
	private val numberOfDays = 365
	/**
	 * Read once at construction, so a null value in the model makes the constructor throw through
	 * !!.
	 */
	private val cigPerDay = model.cigarettesPerDay!!
	/**
	 * Shared between showAndAwait, which waits on it, and the button's onClick, which completes
	 * it.
	 */
	val finisher = Finisher<Unit>()

	/**
	 * Navigation happens first, so the screen is visible before the coroutine suspends; the call
	 * returns only after the button is pressed.
	 */
	suspend fun showAndAwait() {
		display.root.navigate(this, Transitions.coverHorizontal)
		finisher.awaitFinish()
	}

	/**
	 * Evaluated once as a property initializer. It uses a calendar year from ZonedDateTime rather
	 * than numberOfDays, so a leap year counts 366 days. When toMoney yields null, the card header
	 * falls back to an empty string.
	 */
	private val savedMoneyAfterOneYear = model.calculateSavings(Instant.now(), ZonedDateTime.now().plusYears(1).toInstant()).toMoney()?.formatted(false, true)

	/** [StatisticsHelper.calculateSavings] between two instants, as an amount in the user's currency. */
	private fun AppUserModel.calculateSavings(start: Instant, end: Instant) = Amount(StatisticsHelper.calculateSavings(this, start.kwit, end.kwit).toFloat())

	/**
	 * A zero or negative rate gives "0"; for example, 20 a day gives 20 * 365 = "7300".
	 */
	private fun getNonSmokedCigarettesAfterOneYear(): String {
		if (cigPerDay <= 0) {
			return "0"
		}

		return (cigPerDay * numberOfDays).toString()
	}

	private fun getLifeExpectancyGainedAfterOneYear(): String {
		if (cigPerDay <= 0) {
			return 0.days.formatted()
		}

		// Turns the life lost per cigarette from seconds into a fraction of a day by dividing by
		// the length of a day in seconds.
		val lifeExpectancyInDay = LIFE_SPENT_PER_CIGARETTE.asSeconds / (TimeUnit.DAY.millis / 1000.0)
		val lifeGainedAfterOneYearInDay = cigPerDay * lifeExpectancyInDay * numberOfDays

		// toLong truncates, so any partial day is dropped; a product of 36.9 days is shown as 36
		// days.
		return Duration(lifeGainedAfterOneYearInDay.toLong(), TimeUnit.DAY).formatted()
	}

	private fun getWaterSavedAfterOneYear(): String {
		if (cigPerDay <= 0) {
			return 0.liters()
		}

		// Uses 3.7 liters per cigarette, with the Float widened to Double. For example, 10 a day
		// gives 10 * 3.7 * 365 ≈ 13505.0002, which toInt truncates to 13505.
		val waterSaved = (cigPerDay.toDouble() * 3.7f * numberOfDays).toInt()

		return waterSaved.liters()
	}

	@Composable
	private fun CardItem(imageId: Int, header: String, content: String) {
		val cardColors = CardDefaults.cardColors(containerColor = Color(c.cardFill.argb))
		val cardElevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
		// Theme margins are in pixels; dividing by PX.pixelsPerDP converts them to dp for Compose,
		// and every padding on this screen does the same.
		val modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp)
		Card(
				colors = cardColors,
				elevation = cardElevation,
				modifier = modifier.shadow(
						color = Color(t.colors.shadow.argb),
						blurRadius = 10.dp,
						offsetY = 3.dp,
				),
		) {
			Row(
					verticalAlignment = Alignment.CenterVertically,
					modifier = Modifier
							.fillMaxWidth()
							.padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp)
			) {
				// The image is decorative, so contentDescription is null and accessibility
				// services skip it.
				Image(painter = painterResource(imageId), contentDescription = null)
				Column(
						modifier = Modifier.padding(start = (ClearTheme.smallMargin / PX.pixelsPerDP).dp)
				) {
					Text(text = header, style = fonts.bold16.jc)
					Text(text = content, style = fonts.regular14.jc)
				}
			}
		}
	}

	override val realView = ComposedCustomView(session.display as AndroidDisplay) {
		Column(
				horizontalAlignment = Alignment.CenterHorizontally,
				verticalArrangement = Arrangement.Top,
				modifier = Modifier
						.padding((ClearTheme.defaultMargin / PX.pixelsPerDP).dp)
						.fillMaxWidth()
						.fillMaxHeight()
		) {
			// weight(1f) gives this scrolling column all the height left over, which keeps the OK
			// button pinned below it instead of scrolling away.
			Column(
					modifier = Modifier
							.fillMaxWidth()
							.verticalScroll(rememberScrollState())
							.weight(1f),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
			) {
				Text(
						text = Markdown.convertToAnnotatedString(getLocalized(R.string.onboardingForecastViewIntroText)),
						style = fonts.regular16.jc,
						modifier = Modifier.padding(top = (ClearTheme.defaultMargin / PX.pixelsPerDP).dp),
				)
				// Each card puts the computed figure in bold as its header and the localized
				// explanation underneath.
				CardItem(R.drawable.forecast_money, savedMoneyAfterOneYear ?: "", getLocalized(R.string.onboardingForecastViewMoneySavedText))
				CardItem(R.drawable.trophypurple, getNonSmokedCigarettesAfterOneYear(), getLocalized(R.string.onboardingForecastViewNonSmokedCigarettesText))
				CardItem(R.drawable.heartstar, getLifeExpectancyGainedAfterOneYear(), getLocalized(R.string.onboardingForecastViewLifeExpectancyGainedText))
				CardItem(R.drawable.waterdrops, getWaterSavedAfterOneYear(), getLocalized(R.string.onboardingForecastViewWaterSavedText))
			}
			// Completing the finisher resumes the coroutine suspended in showAndAwait.
			Button(
					onClick = { finisher.finishWith(Unit) },
					colors = ButtonDefaults.buttonColors(containerColor = Color(c.primary.argb)),
					modifier = Modifier.padding(top = (ClearTheme.smallMargin / PX.pixelsPerDP).dp)
			) {
				Text(
						text = getLocalized(R.string.onboardingForecastViewOkButtonText),
						style = fonts.regular16.jc
				)
			}
		}
	}
}
