package fr.evralix.app.ui.screens.main.settings

/**
 * The locales the screenshot robot captures, one after the other in declaration order; each
 * captures every scene. localeName is the JvmLocale name ("en_US"), bcp47 its hyphenated form.
 */
enum class RobotLocale(val localeName: String) {
	enUS("en_US"), frFR("fr_FR");

	val bcp47: String get() = localeName.replace('_', '-')
	val scenes: List<RobotScene> get() = RobotScene.entries
	/** The locale captured after this one, null after the last. */
	val next: RobotLocale? get() = entries.getOrNull(ordinal + 1)
}
