/*
 * Lists the reasons a user can give for changing, each with a stored numeric id, drawables for
 * several screens and a localized label. Constructor arguments hold the id, the simple image, the
 * text resource and the feedback image, while the CP and plain images are picked per constant by
 * when blocks. The companion invoke maps a stored id back to its constant.
 */
package fr.evralix.model.cp

import fr.evralix.android.R
import fr.evralix.android.extensions.getLocalized
import fr.evralix.stdlib.StringEnum

enum class ReasonToChange(
    val id: Int,
    val imageIdSimple: Int,
    private val localizedTextId: Int,
    val feedbackImageId: Int
) : StringEnum {
    health(1, R.drawable.health_simple, R.string.userReasonToChangeHealth, R.drawable.user_reason_to_change_health_feedback),
    family(2, R.drawable.family_simple, R.string.userReasonToChangeFamily, R.drawable.user_reason_to_change_family_feedback),
    wellbeing(3, R.drawable.wellbeing_simple, R.string.userReasonToChangeWellbeing, R.drawable.user_reason_to_change_wellbeing_feedback),
    money(4, R.drawable.money_simple, R.string.userReasonToChangeMoney, R.drawable.user_reason_to_change_money_feedback),
    baby(5, R.drawable.baby_simple, R.string.userReasonToChangeBaby, R.drawable.user_reason_to_change_baby_feedback),
    freedom(6, R.drawable.freedom_simple, R.string.userReasonToChangeFreedom, R.drawable.user_reason_to_change_freedom_feedback);

    /**
     * The when is exhaustive, so a new constant does not compile until it gets a branch here and
     * in imageId.
     */
    val imageIdCP get(): Int = when (this) {
        health -> R.drawable.user_reason_to_change_health_cp
        family -> R.drawable.user_reason_to_change_family_cp
        wellbeing -> R.drawable.user_reason_to_change_wellbeing_cp
        money -> R.drawable.user_reason_to_change_money_cp
        baby -> R.drawable.user_reason_to_change_baby_cp
        freedom -> R.drawable.user_reason_to_change_freedom_cp
    }
    val imageId get(): Int = when (this) {
        health -> R.drawable.user_reason_to_change_health
        family -> R.drawable.user_reason_to_change_family
        wellbeing -> R.drawable.user_reason_to_change_wellbeing
        money -> R.drawable.user_reason_to_change_money
        baby -> R.drawable.user_reason_to_change_baby
        freedom -> R.drawable.user_reason_to_change_freedom
    }
    /**
     * Uses the constant name, so renaming a constant changes its string value.
     */
    override val rawValue: String get() =
        name
    val localizedText: String
        get() =
        getLocalized(localizedTextId)

    companion object {
        // ReasonToChange(3) gives wellbeing; a null id, or one matching no constant, gives null.
        operator fun invoke(id: Int?): ReasonToChange? =
            values().find { id != null && it.id == id }
    }
}
