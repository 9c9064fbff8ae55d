/*
 * Lists the contexts a deeplink can carry: mostly premium or offer variants, plus googleAuth and a
 * catch-all other.
 */
package fr.evralix.app

enum class DeeplinkContext
{
    widgetPremium,
    genericPremium,
    nrtPremium,
    googleAuth,
    other,
    welcomeAnnuallyOffer,
    welcomeWeeklyOffer,
    blackFridayOffer,
    winbackAnnuallyOffer,
    winbackQuarterlyOffer,
    tobaccoFreeMonthFROffer,
    midMonthOffer,
    endMonthOffer,
    accountDeletionOffer,
}
