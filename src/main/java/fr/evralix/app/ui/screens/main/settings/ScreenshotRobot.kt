package fr.evralix.app.ui.screens.main.settings

import androidx.core.os.LocaleListCompat
import fr.evralix.stdlib.common.jvm.JvmLocale

/**
 * Only the first default locale is matched, by exact name. Returns null when no entry matches.
 */
fun getCurrentRobotLocale(): RobotLocale? =
	JvmLocale(LocaleListCompat.getDefault()[0]!!).name.let { name ->
		RobotLocale.entries.firstOrNull { it.localeName == name }
	}
