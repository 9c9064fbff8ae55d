/*
 * Maps each premium offer to the paywall source that has the same name.
 */
package fr.evralix.model

val PremiumOffer.defaultPaywallSource: PaywallSource
    get() = when (this) {
        PeriodicOffer.midMonth -> PaywallSource.midMonth
        PeriodicOffer.endMonth -> PaywallSource.endMonth
        PeriodicOffer.blackFriday -> PaywallSource.blackFriday
        WelcomeOffer.welcomeAnnually -> PaywallSource.welcomeAnnually
        WelcomeOffer.welcomeWeekly -> PaywallSource.welcomeWeekly
        WinbackOffer.winbackAnnually -> PaywallSource.winbackAnnually
        WinbackOffer.winbackQuarterly -> PaywallSource.winbackQuarterly
    }
