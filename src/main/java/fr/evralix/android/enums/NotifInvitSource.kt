/*
 * Enumerates notification-invitation sources as a StringEnum whose raw value is the constant name,
 * so renaming a constant changes its string.
 */
package fr.evralix.android.enums

import fr.evralix.stdlib.StringEnum

enum class NotifInvitSource : StringEnum {
    diary,
    launch,
    newLog,
    goalUnlocked,
    settings,
    bpcoSurvey,
    dailyCheckin,
    communityNewExpertMessage,
    communityNewPost,
    communityNewComment,
    dailyAffirmation,
    ;

    override val rawValue: String get() = name
}
