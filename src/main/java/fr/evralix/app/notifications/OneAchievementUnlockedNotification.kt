/*
 * Builds the notification for one unlocked achievement, stored only as the string under key "a" in
 * params so it can be rebuilt from params alone; the parsed achievement drives the text and the
 * click target.
 */
package fr.evralix.app.notifications

import fr.evralix.app.i18n.KwitStringsShortcuts
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitApp
import fr.evralix.model.Achievement

data class OneAchievementUnlockedNotification(
    private val app: KwitApp,
    override val params: Map<String, String>,
) :
    KwitNotification, KwitStringsShortcuts {
    override val s: KwitStrings = app.s

    constructor(app: KwitApp, a: Achievement) : this(app, mapOf("a" to a.toString()))

    @JvmField
    val achievement = Achievement.parse(params["a"]!!)

    override val channel = KwitNotification.Channel.progress
    override val type = KwitNotification.Type.oneAchievementUnlocked
    override val title = s.diaryNewAchievement

    override val text = description(achievement, app.model, app.locale)

    override suspend fun onClick() {
        app.achievementNotifications.notificationClicked()
        // The click is always recorded first, but navigation is silently skipped when deps, loci
        // or the main value is null.
        app.deps?.loci?.main?.value?.moveToAchievementDetail(achievement)
    }
}
