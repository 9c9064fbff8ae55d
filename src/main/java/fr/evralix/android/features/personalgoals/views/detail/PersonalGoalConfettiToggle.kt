/*
 * Applies the applib toggle extension to the view model's showConfettis, suspending.
 */
package fr.evralix.android.features.personalgoals.views.detail

import fr.evralix.applib.android.toggle

suspend fun togglePersonalGoalConfettis(viewModel: PersonalGoalDetailViewModel) = viewModel.showConfettis.toggle()
