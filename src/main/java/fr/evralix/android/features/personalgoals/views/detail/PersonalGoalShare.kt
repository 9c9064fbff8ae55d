/*
 * Forwards the session's sharing object and the held bitmap, which may be null, to share.
 */
package fr.evralix.android.features.personalgoals.views.detail

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

suspend fun shareGoalImage(
    viewModel: PersonalGoalDetailViewModel,
    shareImage: MutableState<Bitmap?>,
) = share(
    viewModel.session.sharing,
    shareImage.value,
)
