/*
 * The choices offered when the user's reason is moving to another app; values holds the constants
 * in declaration order as a static field for Java callers.
 */
package fr.evralix.model

enum class AccountDeletionAnotherAppReason {
    moreUserFriendly,
    cheaper,
    other,
    ;

    companion object {
        @JvmField val values: Array<AccountDeletionAnotherAppReason> = values()
    }
}
