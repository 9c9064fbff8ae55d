/*
 * Derives the profile screen's texts and flags from the user model reached through the session.
 * The reason to change and the landmark fall back to stored CP page values when the model has no
 * value of its own, and both must be known for the compass section to be editable.
 */
package fr.evralix.android.features.profile.views

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.android.extensions.put
import fr.evralix.android.extensions.other.dateString
import fr.evralix.android.features.profile.ReasonToChange
import fr.evralix.app.model.AppUserModel
import fr.evralix.app.ui.UiUserSession
import fr.evralix.model.cp.CPPage
import fr.evralix.model.cp.CPPhase
import java.time.format.FormatStyle

class ProfileViewModel(val session: UiUserSession) {
    /**
     * Read through the session on every access, so values always come from the current user model.
     */
    val model: AppUserModel get() = session.model
    fun getLevelText(): String =
        getLocalized(R.string.profileHeaderLevelText).put("level" to model.userLevel.asInt.toString())

    fun getJourneyText(): String {
        // With no quit date the current instant is used, so the journey text shows today's date.
        val date = model.quitDate?.javaInstant ?: java.time.Instant.now()
        return getLocalized(R.string.profileJourneyKwitterSinceText).put("date", date.dateString(FormatStyle.SHORT))
    }

    fun getReasonToChangeImageId(): Int? {
        return reasonToChange?.feedbackImageId
    }

    fun getReasonToChangeText(): String {
        return reasonToChange?.localizedText ?: ""
    }

    fun getLandmarkText(): String {
        return landmark ?: ""
    }

    /**
     * True in the maintenance phase even when nothing can be edited, which is what lets
     * ProfileView show the completion card.
     */
    val shouldDisplayCompassSection: Boolean
        get() = model.currentPhaseId == CPPhase.Id.maintenance || canEditCompassSection
    val canEditCompassSection: Boolean
        get() = reasonToChange != null && landmark != null
    /**
     * The model's own value takes priority; the CP page answer is used only when that value is
     * null.
     */
    val reasonToChange: ReasonToChange?
        get() = model.reasonToChange ?: model.cpPageValue(CPPage.Model.pageS0A1P1)
    private val landmark: String?
        get() = model.landmark ?: model.cpPageValue(CPPage.Model.pageS0A3P1)
}
