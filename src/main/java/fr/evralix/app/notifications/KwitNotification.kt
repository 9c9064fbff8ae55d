package fr.evralix.app.notifications

/**
 * A Kwit notification.
 * A Kwit notification is defined by its type, its title, and its text.
 */
interface KwitNotification {
	/** The type of the notification */
	val type: Type

	/** The channel of the notification */
	val channel: Channel

	/** The type ID of the notification (which is often associated to a single notif) */
	val id: Int get() = type.id

	/** The title of the notification as it is shown to the user */
	val title: String

	/** The text of the notification as it is shown to the user */
	val text: String

	/** Extra parameters, if any, sent along with the notification */
	val params: Map<String, String>

	/**
	 * Lambda that is called when the notification is clicked.
	 */
	suspend fun onClick()

	/** The type of the notification */
	enum class Type(@JvmField val id: Int) {
		// Both achievement types share ID 10000, so they are published under the same notification
		// ID.
		oneAchievementUnlocked(10000), severalAchievementsUnlocked(10000), energyLevelChanged(10001), lto(10002);

		companion object {
			/**
			 * Cached once, since values() builds a new array on every call.
			 */
			@JvmField val values = values()
		}
	}

	/** Channel identifies the "category" of a notification */
	enum class Channel {
		/**
		 * Names are sent as channel identifiers when publishing, so renaming one changes the
		 * channel.
		 */
		progress, news;

		companion object {
			@JvmField val values = values()
		}
	}
}
