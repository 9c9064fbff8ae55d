package fr.evralix.android

import fr.evralix.app.ui.KwitAppMinimal
import fr.evralix.applib.android.PublishNotificationReceiver
import fr.evralix.applib.facades.LocalNotificationFacade

/**
 * Publishes the local notifications whose alarms fire; [KwitApplication] names it as the receiver of
 * its [LocalNotificationFacade].
 */
class KwitPublishNotificationReceiver : PublishNotificationReceiver() {
    override fun getLocalNotificationNative(receiverFqn: String?): LocalNotificationFacade = KwitAppMinimal.instance.localNotifications
}
