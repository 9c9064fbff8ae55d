/*
 * Screens or entry points a user can come from; values keeps one array, since values() returns a
 * new copy on each call.
 */
package fr.evralix.model

enum class ScreenSource {
   achievements,
   diary,
   shake,
   action,
   profile,
   dashboard,
   achievementsCategories,
   settings,
   widget,
   standardDeeplink,
   lifetimeDeeplink,
   statistics,
   characteristics,
   blackFriday,
   standardPromotedIAP,
   manageSubscriptions,
   nicotinicSubstitutes,
   strategy,
   logDetail;

   companion object {
      val values = values()
   }
}
