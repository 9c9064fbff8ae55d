package fr.evralix.app.model.trophies

import fr.evralix.android.R
import fr.evralix.app.model.trophies.TrophyStatus.*
import fr.evralix.model.trophies.TrophyType
import fr.evralix.model.trophies.TrophyType.*

fun getTrophyImage(status: TrophyStatus, type: TrophyType) = when (status) {
    // Returns a drawable resource id. Both inner whens are expressions with no else branch, so
    // every TrophyType must appear in each of them. A type added without both a locked and an
    // unlocked entry fails to compile, and a new TrophyStatus needs its own branch here.
    locked -> when(type) {
        engagedKwitter -> R.drawable.trophy_engaged_kwitter_locked
        perfectWeek -> R.drawable.trophy_perfect_week_locked
        perfectMonth -> R.drawable.trophy_perfect_month_locked
        ambassador -> R.drawable.trophy_ambassador_locked
        superAmbassador -> R.drawable.trophy_super_ambassador_locked
        resistTemptation -> R.drawable.trophy_resist_temptation_locked
        curiousExplorer -> R.drawable.trophy_curious_explorer_locked
        firstCalmBreath -> R.drawable.trophy_first_calm_breath_locked
        firstEnergyBreath -> R.drawable.trophy_first_energy_breath_locked
        firstRegenerationBreath -> R.drawable.trophy_first_regeneration_breath_locked
        firstFocusBreath -> R.drawable.trophy_first_focus_breath_locked
        breathingCalmsMe -> R.drawable.trophy_breathing_calms_me_locked
        breathingExpert -> R.drawable.trophy_breathing_expert_locked
        // These three personal goal trophies use the same badge_todo drawable in both states, so
        // locking or unlocking them leaves the image unchanged.
        completedMoneyPersonalGoal -> R.drawable.badge_todo
        completedTimePersonalGoal -> R.drawable.badge_todo
        completedAllPersonalGoals -> R.drawable.badge_todo
        masterOfEmotions -> R.drawable.trophy_master_of_emotions_locked
        superResponder -> R.drawable.trophy_super_responder_locked
        freshStart -> R.drawable.trophy_fresh_start_locked
        ultimateStrategist -> R.drawable.trophy_ultimate_strategist_locked
        iAmTheKing -> R.drawable.trophy_i_am_the_king_locked
        cocktail -> R.drawable.trophy_cocktail_locked
        selfConfidence -> R.drawable.trophy_self_confidence_locked
        statistician -> R.drawable.trophy_statistician_locked
        expertInEmotions -> R.drawable.trophy_expert_in_emotions_locked
        writer -> R.drawable.trophy_writer_locked
        firstWriting -> R.drawable.trophy_first_writing_locked
        innerPeace -> R.drawable.trophy_inner_peace_locked
        touchHappiness -> R.drawable.trophy_touch_happiness_locked
        // requiredExpertise, engageYourCommunity and activeSupport also share badge_todo in both
        // states, so their status cannot be read from the image alone.
        requiredExpertise -> R.drawable.badge_todo
        engageYourCommunity -> R.drawable.badge_todo
        activeSupport -> R.drawable.badge_todo
        importanceOfChange -> R.drawable.trophy_importance_of_change_locked
        winningTry -> R.drawable.trophy_winning_try_locked
        dontMissAThing -> R.drawable.trophy_dont_miss_a_thing_locked
        firstRead -> R.drawable.trophy_first_read_locked
    }
    // Mirrors the locked branch entry for entry, with _unlocked resource names. Keeping the same
    // type order makes the two lists easy to compare.
    unlocked -> when(type) {
        engagedKwitter -> R.drawable.trophy_engaged_kwitter_unlocked
        perfectWeek -> R.drawable.trophy_perfect_week_unlocked
        perfectMonth -> R.drawable.trophy_perfect_month_unlocked
        ambassador -> R.drawable.trophy_ambassador_unlocked
        superAmbassador -> R.drawable.trophy_super_ambassador_unlocked
        resistTemptation -> R.drawable.trophy_resist_temptation_unlocked
        curiousExplorer -> R.drawable.trophy_curious_explorer_unlocked
        firstCalmBreath -> R.drawable.trophy_first_calm_breath_unlocked
        firstEnergyBreath -> R.drawable.trophy_first_energy_breath_unlocked
        firstRegenerationBreath -> R.drawable.trophy_first_regeneration_breath_unlocked
        firstFocusBreath -> R.drawable.trophy_first_focus_breath_unlocked
        breathingCalmsMe -> R.drawable.trophy_breathing_calms_me_unlocked
        breathingExpert -> R.drawable.trophy_breathing_expert_unlocked
        // Identical to the locked entries above, so for these types the status shows only outside
        // the image.
        completedMoneyPersonalGoal -> R.drawable.badge_todo
        completedTimePersonalGoal -> R.drawable.badge_todo
        completedAllPersonalGoals -> R.drawable.badge_todo
        masterOfEmotions -> R.drawable.trophy_master_of_emotions_unlocked
        superResponder -> R.drawable.trophy_super_responder_unlocked
        freshStart -> R.drawable.trophy_fresh_start_unlocked
        ultimateStrategist -> R.drawable.trophy_ultimate_strategist_unlocked
        iAmTheKing -> R.drawable.trophy_i_am_the_king_unlocked
        cocktail -> R.drawable.trophy_cocktail_unlocked
        selfConfidence -> R.drawable.trophy_self_confidence_unlocked
        statistician -> R.drawable.trophy_statistician_unlocked
        expertInEmotions -> R.drawable.trophy_expert_in_emotions_unlocked
        writer -> R.drawable.trophy_writer_unlocked
        firstWriting -> R.drawable.trophy_first_writing_unlocked
        innerPeace -> R.drawable.trophy_inner_peace_unlocked
        touchHappiness -> R.drawable.trophy_touch_happiness_unlocked
        requiredExpertise -> R.drawable.badge_todo
        engageYourCommunity -> R.drawable.badge_todo
        activeSupport -> R.drawable.badge_todo
        importanceOfChange -> R.drawable.trophy_importance_of_change_unlocked
        winningTry -> R.drawable.trophy_winning_try_unlocked
        dontMissAThing -> R.drawable.trophy_dont_miss_a_thing_unlocked
        firstRead -> R.drawable.trophy_first_read_unlocked
    }
}
