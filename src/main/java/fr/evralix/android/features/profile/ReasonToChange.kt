/*
 * Maps each reason a user can give for changing to a numeric id, drawable and string resources,
 * and a string raw value through StringEnum. The companion invoke turns a stored, possibly null id
 * back into an entry, while the when-based getters pick each entry's image variants.
 */
package fr.evralix.android.features.profile

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.stdlib.StringEnum

enum class ReasonToChange(
    val id: Int,
    val imageIdSimple: Int,
    private val localizedTextId: Int,
    val feedbackImageId: Int,
) : StringEnum {
    health(1, R.drawable.health_simple, R.string.userReasonToChangeHealth, R.drawable.user_reason_to_change_health_feedback),
    family(2, R.drawable.family_simple, R.string.userReasonToChangeFamily, R.drawable.user_reason_to_change_family_feedback),
    wellbeing(3, R.drawable.wellbeing_simple, R.string.userReasonToChangeWellbeing, R.drawable.user_reason_to_change_wellbeing_feedback),
    money(4, R.drawable.money_simple, R.string.userReasonToChangeMoney, R.drawable.user_reason_to_change_money_feedback),
    baby(5, R.drawable.baby_simple, R.string.userReasonToChangeBaby, R.drawable.user_reason_to_change_baby_feedback),
    freedom(6, R.drawable.freedom_simple, R.string.userReasonToChangeFreedom, R.drawable.user_reason_to_change_freedom_feedback);

    companion object {
        /**
         * Returns null when id is null or matches no entry; for example ReasonToChange(4) gives
         * money and ReasonToChange(7) gives null.
         */
        operator fun invoke(id: Int?) = entries.firstOrNull { id != null && it.id == id }
    }

    /**
     * This when lists every entry with no else branch, so a new entry will not compile until it
     * gets a drawable here and in imageId.
     */
    val imageIdCP get() = when (this) {
        health -> R.drawable.user_reason_to_change_health_cp
        family -> R.drawable.user_reason_to_change_family_cp
        wellbeing -> R.drawable.user_reason_to_change_wellbeing_cp
        money -> R.drawable.user_reason_to_change_money_cp
        baby -> R.drawable.user_reason_to_change_baby_cp
        freedom -> R.drawable.user_reason_to_change_freedom_cp
    }

    val imageId get() = when (this) {
        health -> R.drawable.user_reason_to_change_health
        family -> R.drawable.user_reason_to_change_family
        wellbeing -> R.drawable.user_reason_to_change_wellbeing
        money -> R.drawable.user_reason_to_change_money
        baby -> R.drawable.user_reason_to_change_baby
        freedom -> R.drawable.user_reason_to_change_freedom
    }

    /**
     * The string form is the entry name itself, so renaming an entry changes its raw value.
     */
    override val rawValue
        get() = name

    /**
     * Looked up through getLocalized on every access rather than stored.
     */
    val localizedText get() = getLocalized(localizedTextId)
}
