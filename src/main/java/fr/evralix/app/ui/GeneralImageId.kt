/*
 * Lists the image identifiers the UI can ask for, from tab bar items and backgrounds to substitute
 * and sign-in icons, and maps each SubstituteType to its icon.
 */
package fr.evralix.app.ui

import fr.evralix.model.SubstituteType

enum class GeneralImageId {

  tabbarItemDiary,
  tabbarItemProfile,
  tabbarItemAddNew,
  tabbarItemSettings,
  tabbarItemStats,
  tabbarBackground,

  backgroundImage,

  achievementsTimelineLockedPoint,
  achievementsTimelinePoint,
  diaryTimelinePoint,
  disclosure,
  disclosureReverse,
  memoryIcon,
  nextIcon,
  previousIcon,
  shareIcon,
  selectedIndicator,

  confettisBackground,
  confettisBackground2,
  loadingBackground,
  logo,

  share,
  lockedIcon,

  memory,
  ranking,
  helpButton,

  cross,
  bulletPresentation,
  premiumBadge,
  untintedPremiumCrown,
  ratingBar,
  testimonialQuote,
  blackFridayBackground,

  modifiedIcon,

  gumIcon,
  lozengeIcon,
  vapePodIcon,
  vapeBottleIcon,
  patchIcon,

  greenRoundCheckboxYes,
  greenRoundCheckboxNo,
  startVape,
  finishVape,
  water,
  configuration,
  craving,
  resisted,
  smoked,
  motivation,
  create,

  blackApple,
  whiteApple,
  google,
  facebook,
  envelope,
  ;

  companion object {
    /**
     * Holds values() once as a field, since each values() call builds a new array; JvmField
     * exposes it to Java as a static field.
     */
    @JvmField val values = values()

    /**
     * The when has no else branch, so adding a SubstituteType breaks compilation here until it
     * gets an icon.
     */
    fun get(type: SubstituteType): GeneralImageId {
      return when (type) {
        SubstituteType.liquid -> vapeBottleIcon
        SubstituteType.pod -> vapePodIcon
        SubstituteType.patch -> patchIcon
        SubstituteType.gum -> gumIcon
        SubstituteType.lozenge -> lozengeIcon
      }
    }
  }
}
