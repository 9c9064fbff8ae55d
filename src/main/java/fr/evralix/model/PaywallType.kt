package fr.evralix.model

enum class PaywallType {
    welcomeAnnually,
    welcomeWeekly,
    blackFriday, // Black Friday special offer
    winbackLongTerm,
    winbackShortTerm,
    midMonth,
    endMonth,
    classic,
    cpPreparationS2,
    accountDeletion,
    luckyPaywall, // 99-cent first month (Gex99CentsPaywall)
    ;

    /**
     * Cached once, since each values() call allocates a fresh array.
     */
    companion object {
        @JvmField
        val values = values()
    }
}
