/*
 * Lists app features, with values() cached once, since each values() call returns a new array.
 */
package fr.evralix.model

enum class Feature {
  Substitutes,
  Dashboard,
  Diary,
  Stats,
  BreathingExercises,
  CPPreparation,
  Explore,
  PersonalGoals,
  CommunitySupportGroup,
  CommunityExpertChat,
  NoMoreFree,
  DailyAffirmation,
  Generic,
  XpGain;

  companion object {
    @JvmField
    val values = values()
  }
}
