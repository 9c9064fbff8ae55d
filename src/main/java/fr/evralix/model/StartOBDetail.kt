/*
 * Lists eleven detail keys in alphabetical order, with all entries cached once in a shared values
 * array.
 */
package fr.evralix.model

enum class StartOBDetail {
    cigarettesPerDay,
    cigarettesPerPack,
    forgottenPassword,
    gdpr,
    launch,
    login,
    newAccount,
    packCost,
    quitDate,
    theme,
    username;

    companion object {
        @JvmField
        val values: Array<StartOBDetail> = values()
    }
}
