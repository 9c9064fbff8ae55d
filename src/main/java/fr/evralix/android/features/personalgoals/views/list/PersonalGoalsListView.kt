/*
 * Builds the personal goals screen in Compose. A navigation bar with a premium button area and a
 * back action that pops the navigation stack sits above either an empty state or a lazy list of
 * goal cells. In both cases an add button floats at the bottom. A PersonalGoalsListViewModel built
 * from the session supplies the goals, the premium check for adding and the select and create
 * actions. Each cell gets its own view model built from the session model and its goal.
 */
package fr.evralix.android.features.personalgoals.views.list

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import fr.evralix.android.R
import fr.evralix.android.classes.themes.KwitColors
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.features.personalgoals.views.list.subviews.PersonalGoalCell
import fr.evralix.android.features.personalgoals.views.list.subviews.PersonalGoalCellViewModel
import fr.evralix.android.jc.Singletons
import fr.evralix.android.jc.extensions.KwitFont
import fr.evralix.android.uicommons.views.buttons.KwitRoundedPlainButton
import fr.evralix.android.uicontrols.general.PremiumButtonArea
import fr.evralix.android.uicontrols.general.backgroundKwitBackgroundView
import fr.evralix.app.ui.UiUserSession
import fr.evralix.app.ui.views.PremiumButtonFactory
import fr.evralix.applib.android.NavigationManager
import fr.evralix.applib.jetpackcompose.Box
import fr.evralix.applib.jetpackcompose.Image
import fr.evralix.applib.jetpackcompose.KwitNavigationView
import fr.evralix.applib.jetpackcompose.Text
import fr.evralix.applib.jetpackcompose.defaultPadding
import fr.evralix.applib.jetpackcompose.padding
import fr.evralix.model.PaywallSource

@Composable
fun PersonalGoalsListViewScreen(session: UiUserSession, navigationManager: NavigationManager) {
	Column(
		modifier = Modifier
			.fillMaxSize()
			.backgroundKwitBackgroundView(),
		verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.Top),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		KwitNavigationView(
			rightContent = {
				val factory = remember { PremiumButtonFactory(session = session, source = PaywallSource.personalGoals) }
				PremiumButtonArea(factory)
			},
			backAction = { navigationManager.popBackStack() },
		)
		PersonalGoalsListView(Modifier.fillMaxSize(), session)
	}
}

@Composable
private fun PersonalGoalsListView(modifier: Modifier, session: UiUserSession) {
	// The view model is not wrapped in remember, so each recomposition of this function builds a
	// new one from the session.
	val viewModel = PersonalGoalsListViewModel(session)
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		// With no goals, the scrollable column fills the Box and AddButton is drawn over its
		// bottom edge, so the button stays visible however long the empty-state text gets; the
		// empty state keeps 60dp below it, as the list does, so its end scrolls clear of the button.
		if (viewModel.goals.isEmpty()) Box(Modifier.fillMaxSize(), Alignment.BottomCenter) {
			Column(
				modifier = Modifier
					.fillMaxSize()
					.verticalScroll(rememberScrollState()),
				verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.Top),
				horizontalAlignment = Alignment.CenterHorizontally,
			) {
				// A null display name becomes an empty string, so the placeholder in the empty
				// text still gets a value.
				EmptyScreen(
					modifier = Modifier.padding(bottom = 60.dp),
					displayName = session.model.displayName ?: "",
				)
			}
			AddButton(viewModel)
		}
		else {
			Text(
				text = getLocalized(R.string.personalGoalsHeader),
				modifier = Modifier
					.align(Alignment.Start)
					.padding(horizontal = defaultPadding),
				color = KwitColors.primaryRed,
				font = KwitFont.emphasizedMainContent.font,
			)
			// Bottom-center alignment draws AddButton over the list's lower edge. The 60dp bottom
			// content padding lets the last cell scroll up above the button.
			Box(alignment = Alignment.BottomCenter) {
				LazyColumn(
					contentPadding = PaddingValues(top = 16.dp, bottom = 60.dp),
					modifier = Modifier.fillMaxSize()
				) {
					// Keying items by firId keeps each item's state tied to its goal when the list
					// changes. LazyColumn rejects duplicate keys, so two goals sharing a firId
					// would fail here.
					for (goal in viewModel.goals) item(key = goal.firId) {
						// The cell model is rebuilt only when the goal changes by equality. A
						// change to session.model alone keeps the earlier cell model.
						val cellModel = remember(goal) { PersonalGoalCellViewModel(session.model, goal) }
						PersonalGoalCell(
							modifier = Modifier
								.fillMaxWidth()
								.padding(top = defaultPadding, bottom = defaultPadding),
							viewModel = cellModel,
							didSelect = viewModel::showDetail
						)
					}
				}
				AddButton(viewModel)
			}
		}
	}
}

@Composable
private fun AddButton(model: PersonalGoalsListViewModel) {
	// The crown icon appears only when adding is not allowed. The tap always goes to
	// showGoalCreationIfAllowed, which makes the final decision.
	KwitRoundedPlainButton(
		title = getLocalized(R.string.buttonAddPersonalGoal),
		modifier = Modifier
			.padding(start = defaultPadding, end = defaultPadding, bottom = defaultPadding),
		backgroundColor = KwitColors.primaryRed,
		icon = if (model.isAddingNewMilestonesAllowed) null else R.drawable.premiumcrown,
		action = model::showGoalCreationIfAllowed
	)
}

@Composable
private fun EmptyScreen(modifier: Modifier, displayName: String) {
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.Top),
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		// The image is square, sized to half the screen width, so it scales with the device.
		Image(
			id = R.drawable.personal_goals_target,
			modifier = Modifier.size(Singletons.screenWidth / 2)
		)
		Text(
			text = getLocalized(R.string.personalGoalsListEmptyHeader),
			color = KwitColors.primaryRed,
			font = KwitFont.emphasizedMainContent.font,
			textAlign = TextAlign.Center
		)
		// The display name is substituted for the username placeholder in the localized text. With
		// no name, the placeholder is filled with nothing.
		Text(
			text = getLocalized(R.string.personalGoalsListEmptyText).put("username", displayName),
			color = KwitColors.primaryMediumGrayAdaptive.current,
			font = KwitFont.content.font,
			textAlign = TextAlign.Start,
		)
	}
}
