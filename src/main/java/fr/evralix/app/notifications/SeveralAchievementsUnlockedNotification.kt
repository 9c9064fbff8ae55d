/*
 * Builds the progress notification saying that several achievements were unlocked, keeping the
 * count in params so that both constructors produce the same title.
 */
package fr.evralix.app.notifications

import fr.evralix.app.i18n.KwitStringsShortcuts
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.ui.KwitApp

data class SeveralAchievementsUnlockedNotification(
    private val app: KwitApp,
    override val params: Map<String, String>,
) : KwitStringsShortcuts, KwitNotification {

    /**
     * Throws if params has no "count" entry or its value is not an integer.
     */
    private val count = params["count"]!!.toInt()

    constructor(app: KwitApp, count: Int) : this(app, mapOf("count" to count.toString()))

    override val s: KwitStrings = app.s

    override val type = KwitNotification.Type.severalAchievementsUnlocked
    override val channel = KwitNotification.Channel.progress
    override val title: String = s.diaryNewAchievements(app.locale.format(count))
    override val text: String? get() = null
    override suspend fun onClick() {
        app.achievementNotifications.notificationClicked()
        // Opens achievement detail with no particular achievement, and does nothing if any link in
        // the chain is null.
        app.deps?.loci?.main?.value?.moveToAchievementDetail(null)
    }
}
