/*
 * Lists what's-new topics, each with an optional minimum version string.
 */
package fr.evralix.model

enum class WhatsNewTopic(val minVersion: String?) {
    nrt_v1(null), breathingExercises_v1(null), dailyCheckin_v1(null), gamification_v2(null), explore("4.17.1"), personalGoals("4.38.1"), communityLayer(null)
}
