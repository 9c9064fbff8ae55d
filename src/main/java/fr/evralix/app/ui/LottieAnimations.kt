/*
 * Names the Lottie JSON asset paths used by the UI, with one builder for per-code motivation
 * cards.
 */
package fr.evralix.app.ui

object LottieAnimations {

  /**
   * Example: code "x" gives "MotivationCards/Tabado/xTabado.json" when tabado is true, else
   * "MotivationCards/x.json"; code is not checked, so an empty code still yields a path.
   */
  fun motivationCard(code: String, tabado: Boolean) = if (tabado) {
    "MotivationCards/Tabado/${code}Tabado.json"
  } else {
    "MotivationCards/$code.json"
  }

  const val checkbox = "checkbox.json"
  const val drinkWater = "drinkWaterAnim.json"
  const val memory = "memory.json"
  const val miniAvatar = "miniAvatar.json"
  const val patchSave = "CravingStrategies/patchSaveAnim.json"
  const val startAnim = "startAnim.json"
  const val login = "login.json"
  const val tabbarDiary = "Tabbar/diary.json"
  const val tabbarProfile = "Tabbar/profile.json"
  const val tabbarSettings = "Tabbar/settings.json"
  const val tabbarStatistics = "Tabbar/statistics.json"
  const val paywallAnim = "paywallAnim.json"
  const val authAnim = "authAnim.json"
}
