package fr.evralix.android.features.trophies.views

/**
 * How the trophy detail opens: from the list, or just unlocked (with the unlocking animation).
 */
enum class TrophyDetailViewContext { default, unlocking }
