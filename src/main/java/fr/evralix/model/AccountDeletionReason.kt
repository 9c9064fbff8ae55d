/*
 * The reasons a user can give for deleting an account; values keeps one shared array of the
 * constants in declaration order as a static field.
 */
package fr.evralix.model

enum class AccountDeletionReason {
    quitSmoking,
    tooExpensive,
    anotherApp,
    tooManyGlitches,
    smokingAgain,
    other,
    ;

    companion object {
        @JvmField val values: Array<AccountDeletionReason> = values()
    }
}
