/*
 * Dashboard card for cigarettes not smoked, switching its title and value between a cigarette
 * count and a pack count depending on seconds since opening.
 */
package fr.evralix.app.ui.screens.main.dashboard

import fr.evralix.android.R
import fr.evralix.android.extensions.localized
import fr.evralix.app.ui.UiUserSession
import fr.evralix.applib.Text
import fr.evralix.model.DashboardStatisticType
import fr.evralix.stdlib.Instant

class CigaretteCard(override val session: UiUserSession) : CaracCard(session, DashboardStatisticType.cigarette) {
	override fun updateState(secondsSinceOpen: Int) {
		var cigsNotSmoked = model.unsmokedCigarettesCurveMaintenance[Instant.now()].toInt()
		// Alternates every 6 seconds between cigarettes and packs
		val showPackText = (secondsSinceOpen + 3) / 6 % 2 == 1
		// The +3 shifts the phase: seconds 0–2 show cigarettes, 3–8 show packs, 9–14 show
		// cigarettes again.
		titleText = (if (showPackText) R.string.dashboardCigarettesPacksHeaderShort else R.string.dashboardCigarettesHeaderShort).localized
		// Packs use integer division, falling back to 1 per pack when cigarettesPerPack is null;
		// 47 cigarettes at 20 per pack shows 2.
		valueText = Text((if (!showPackText) cigsNotSmoked else cigsNotSmoked / (model.cigarettesPerPack ?: 1)
				).formatted(), valueFont)
	}
}
