/*
 * Publishes Kwit notifications through the app's notification service and rebuilds them when they
 * are clicked. Publishing adds the type name to the notification's params under a reserved key.
 * The click handler registered at construction reads that key back, picks the matching
 * notification class, and runs its onClick on the UI.
 */
package fr.evralix.app.notifications

import fr.evralix.app.i18n.KwitStringsShortcuts
import fr.evralix.app.i18n.gen.KwitStrings
import fr.evralix.app.notifications.KwitNotification.Type.*
import fr.evralix.app.ui.KwitApp
import fr.evralix.app.ui.themes.Theme
import fr.evralix.applib.launchUI
import fr.evralix.stdlib.logger
import fr.evralix.stdlib.obs.Callbacks
import kotlinx.coroutines.GlobalScope

/** Handler to display notifications and handle their click */
class KwitNotifications(private val app: KwitApp) : KwitStringsShortcuts, Callbacks.HasCallbacks {
	override val callbacks = Callbacks()

	init {
		app.notificationService.setOnClickHandler {params ->
			val typeName = params[TYPE]
			// Unknown or missing type names yield no notification
			val type = if (typeName == null) null else KwitNotification.Type.values.firstOrNull { it.name == typeName }
			// Each type is rebuilt from the clicked params, except energyLevelChanged, which needs
			// only the app.
			val notif = when (type) {
				oneAchievementUnlocked -> OneAchievementUnlockedNotification(app, params)
				severalAchievementsUnlocked -> SeveralAchievementsUnlockedNotification(app, params)
				energyLevelChanged -> EnergyLevelChangedNotification(app)
				lto -> LTONotification(app, params)
				null -> null
			}
			logger.debug("Received notification $notif")
			GlobalScope.launchUI {
				notif?.onClick()
			}
		}
	}

	override val s: KwitStrings get() = app.s

	/** Publish the notification */
	fun publish(notif: KwitNotification) {
		logger.debug("Publishing notification $notif")
		// The type entry is added last, so it overrides any "_type" key already present in the
		// notification's params.
		app.notificationService.publishNotificationNow(
			notif.channel.name, notif.id, notif.title, notif.text, Theme.notifColor, notif.params + (TYPE to notif.type.name))
	}

	companion object {
		private const val TYPE = "_type"
	}
}
